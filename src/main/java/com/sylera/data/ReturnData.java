package com.sylera.data;

/**
 * 服务器的统一返回: c 状态码, m 信息, data 为 data 字段的 json 文本
 */
public class ReturnData {
    private int c;
    private String m;
    private String data;

    public ReturnData(int c, String m, String data) {
        this.c = c;
        this.m = m;
        this.data = data;
    }

    public int getC() {
        return c;
    }

    public String getM() {
        return m;
    }

    public String getData() {
        return data;
    }
}
