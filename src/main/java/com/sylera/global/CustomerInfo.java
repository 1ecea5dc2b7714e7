/*
 * Keeps process-wide session state in static fields: the customer, the chosen subject, the current
 * paper, chapter and leaf, the goods, and the display and login modes. Any code can read or
 * replace a value at any moment through the static accessors, and nothing here persists them.
 * After a process restart, every field is back to null, 0 or false. The category id is not stored;
 * it is derived from the build flavor on each call.
 */
package com.sylera.global;

import com.melvovex.categoryId_1.BuildConfig;

/**
 * 当前登录用户的全局状态
 */
public class CustomerInfo {
    private static String customerId;
    private static String categoryName;
    private static String subjectId;
    private static String subjectName;
    /**
     * questionsType and mode are ints that default to 0; loginMode defaults to false until set.
     */
    private static int questionsType;
    private static String paperId;
    private static String chapterId;
    private static String leafId;
    private static String scrollTerms;
    private static String goodsId;
    private static String goodsType;
    private static int mode;
    private static boolean loginMode;

    public static String getCustomerId() {
        return customerId;
    }

    public static void setCustomerId(String customerId) {
        CustomerInfo.customerId = customerId;
    }

    // flavor "categoryId_61" -> "61"
    public static String getCategoryId() {
        // indexOf finds where the prefix starts, and adding its 11-character length skips past it.
        // For "categoryId_61", 0 + 11 gives "61". Any text before the prefix is dropped as well:
        // "xcategoryId_7" gives 1 + 11 = 12, so the result is "7".
        return BuildConfig.FLAVOR.substring(BuildConfig.FLAVOR.indexOf("categoryId_") + "categoryId_".length());
    }

    public static String getCategoryName() {
        return categoryName;
    }

    public static void setCategoryName(String categoryName) {
        CustomerInfo.categoryName = categoryName;
    }

    public static String getSubjectId() {
        return subjectId;
    }

    public static void setSubjectId(String subjectId) {
        CustomerInfo.subjectId = subjectId;
    }

    public static String getSubjectName() {
        return subjectName;
    }

    public static void setSubjectName(String subjectName) {
        CustomerInfo.subjectName = subjectName;
    }

    public static int getQuestionsType() {
        return questionsType;
    }

    public static void setQuestionsType(int questionsType) {
        CustomerInfo.questionsType = questionsType;
    }

    public static String getPaperId() {
        return paperId;
    }

    public static void setPaperId(String paperId) {
        CustomerInfo.paperId = paperId;
    }

    public static String getChapterId() {
        return chapterId;
    }

    public static void setChapterId(String chapterId) {
        CustomerInfo.chapterId = chapterId;
    }

    public static String getLeafId() {
        return leafId;
    }

    public static void setLeafId(String leafId) {
        CustomerInfo.leafId = leafId;
    }

    public static String getScrollTerms() {
        return scrollTerms;
    }

    public static void setScrollTerms(String scrollTerms) {
        CustomerInfo.scrollTerms = scrollTerms;
    }

    public static String getGoodsId() {
        return goodsId;
    }

    public static void setGoodsId(String goodsId) {
        CustomerInfo.goodsId = goodsId;
    }

    public static String getGoodsType() {
        return goodsType;
    }

    public static void setGoodsType(String goodsType) {
        CustomerInfo.goodsType = goodsType;
    }

    // 0 白天, 1 黑夜
    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        CustomerInfo.mode = mode;
    }

    public static boolean isLoginMode() {
        return loginMode;
    }

    public static void setLoginMode(boolean loginMode) {
        CustomerInfo.loginMode = loginMode;
    }
}
