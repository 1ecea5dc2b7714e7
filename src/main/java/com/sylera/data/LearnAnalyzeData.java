/*
 * Holds nine int counts, read only through getters: three plain, three with a P suffix, and three
 * ending in Right. Nothing in the class assigns them, and int fields default to 0, so an absent
 * value reads as 0 rather than null.
 */
package com.sylera.data;

public class LearnAnalyzeData {
    private int scroll;
    private int topic;
    private int pay;
    private int scrollP;
    private int topicP;
    private int payP;
    private int noRealNoPayNumRight;
    private int realNumRight;
    private int payNumRight;

    public int getScroll() {
        return scroll;
    }

    public int getTopic() {
        return topic;
    }

    public int getPay() {
        return pay;
    }

    public int getScrollP() {
        return scrollP;
    }

    public int getTopicP() {
        return topicP;
    }

    public int getPayP() {
        return payP;
    }

    public int getNoRealNoPayNumRight() {
        return noRealNoPayNumRight;
    }

    public int getRealNumRight() {
        return realNumRight;
    }

    public int getPayNumRight() {
        return payNumRight;
    }
}
