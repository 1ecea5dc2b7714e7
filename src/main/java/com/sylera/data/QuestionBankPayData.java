/*
 * Wraps a string code, an EduData value and a list of QuestionBankPayDataList entries, each read
 * through its getter.
 */
package com.sylera.data;

import java.util.List;

/**
 * code "1": 有未购买的产品 edu
 */
public class QuestionBankPayData {
    private String code;
    private EduData edu;
    private List<QuestionBankPayDataList> list;

    public String getCode() {
        return code;
    }

    public EduData getEdu() {
        return edu;
    }

    public List<QuestionBankPayDataList> getList() {
        return list;
    }
}
