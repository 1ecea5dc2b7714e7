/*
 * Holds the server base address and the relative endpoint paths. RequestUrl builds each URL as
 * SERVER_URL + path, so the paths carry no leading slash and SERVER_URL must end with one. Only
 * SERVER_URL can be reassigned at run time; every other value is a compile-time constant.
 */
package com.sylera.global;

/**
 * 服务器地址与接口路径
 */
public class GlobalProperty {
    // 非 final: 测试时指向本地的后台
    public static String SERVER_URL = "http://localhost:8080/";
    public static final boolean citySelection = true;

    public static final String login = "customer/login.do";
    public static final String register = "customer/register.do";
    public static final String phoneNumber = "customer/phoneCode.do";
    public static final String changeCustomerPsw = "customer/changeCustomerPsw.do";
    public static final String allSubjectInformation = "subject/allSubjectInformation.do";
    public static final String getSubjectUnderChapterInfo = "chapter/getSubjectUnderChapterInfo.do";
    public static final String getSubjectRealExamInfo = "exam/getSubjectRealExamInfo.do";
    public static final String getSubjectPayExamInfo = "exam/getSubjectPayExamInfo.do";
    /**
     * Unlike its neighbours, this and payExam hold a bare word rather than a .do path.
     */
    public static final String realExam = "realExam";
    public static final String payExam = "payExam";
    public static final String examQuestionType = "exam/examQuestionType.do";
    public static final String getQuestions = "exam/getQuestions.do";
    public static final String saveAnswer = "exam/saveAnswer.do";
    public static final String saveFlag = "exam/saveFlag.do";
    public static final String analysis = "exam/analysis.do";
    public static final String PayOrderWX = "order/payOrderWX.do";
    public static final String PayOrderWXSucess = "order/payOrderWXSuccess.do";
    public static final String getCity = "customer/getCity.do";
    public static final String saveCity = "customer/saveCity.do";
    public static final String feedback = "customer/feedback.do";
    public static final String version = "app/version.do";
}
