/*
 * Holds one question's id, title, option texts and answer, plus a mutable flag that is the only
 * field with a setter.
 */
package com.sylera.data;

import java.util.List;

/**
 * 试题; answer 是正确选项的字母 "A", "B", ...
 */
public class QuestionData {
    private String id;
    private String title;
    private List<String> options;
    private String answer;
    /**
     * Starts false on a new instance and changes only through setFlag.
     */
    private boolean flag;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
