/*
 * Wraps a string code, an EduData value and a list of QuestionBankSectionDataList chapters, each
 * read through its getter.
 */
package com.sylera.data;

import java.util.List;

/**
 * code "1": 有未购买的产品 edu
 */
public class QuestionBankSectionData {
    private String code;
    private EduData edu;
    private List<QuestionBankSectionDataList> list;

    public String getCode() {
        return code;
    }

    public EduData getEdu() {
        return edu;
    }

    public List<QuestionBankSectionDataList> getList() {
        return list;
    }
}
