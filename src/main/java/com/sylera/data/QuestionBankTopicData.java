/*
 * Wraps a string code, an EduData value and a list of QuestionBankTopicDataInfo papers, each read
 * through its getter.
 */
package com.sylera.data;

import java.util.List;

/**
 * code "1": 有未购买的产品 edu
 */
public class QuestionBankTopicData {
    private String code;
    private EduData edu;
    private List<QuestionBankTopicDataInfo> list;

    public String getCode() {
        return code;
    }

    public EduData getEdu() {
        return edu;
    }

    public List<QuestionBankTopicDataInfo> getList() {
        return list;
    }
}
