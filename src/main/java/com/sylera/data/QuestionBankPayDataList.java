/*
 * Pairs a string id with a paper title, both read only through getters.
 */
package com.sylera.data;

public class QuestionBankPayDataList {
    private String id;
    private String paperTitle;

    public String getId() {
        return id;
    }

    public String getPaperTitle() {
        return paperTitle;
    }
}
