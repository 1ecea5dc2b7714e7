/*
 * Pairs an int id with a paper title; unlike QuestionBankPayDataList, the id here is an int.
 */
package com.sylera.data;

public class QuestionBankTopicDataInfo {
    private int id;
    private String paperTitle;

    public int getId() {
        return id;
    }

    public String getPaperTitle() {
        return paperTitle;
    }
}
