package com.sylera.data;

import java.util.List;
import java.util.Map;

/**
 * 题型: 由整个返回 {c, m, data} 解析, data 为 [{"1":"单选题"}, ...]
 */
public class QuestionBankScrollData {
    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
