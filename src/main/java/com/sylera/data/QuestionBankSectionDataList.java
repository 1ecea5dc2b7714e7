/*
 * Describes a chapter record that can nest, with subChapters holding child records of the same
 * type. TreeListViewAdapter reads the fields _id, _pId, id, pId, chapterName, examTotal,
 * doExamTotal and bool by name through reflection. Renaming any of them leaves the matching Node
 * value at 0 or null without any error.
 */
package com.sylera.data;

import java.util.List;

/**
 * 章节; _id/_pId 是展开成树时生成的编号
 */
public class QuestionBankSectionDataList {
    /**
     * _id and _pId have no getters; TreeListViewAdapter reaches them by reflection.
     */
    private int _id;
    private int _pId;
    private String id;
    private String pId;
    private String chapterName;
    private int examTotal;
    private int doExamTotal;
    private String bool;
    private String isLeaf;
    private List<QuestionBankSectionDataList> subChapters;

    public QuestionBankSectionDataList() {
    }

    /**
     * Builds a flat record: subChapters stays null, so getSubChapters returns null for records
     * made this way.
     */
    public QuestionBankSectionDataList(int _id, int _pId, String id, String pId, String chapterName,
                                       int examTotal, int doExamTotal, String bool, String isLeaf) {
        this._id = _id;
        this._pId = _pId;
        this.id = id;
        this.pId = pId;
        this.chapterName = chapterName;
        this.examTotal = examTotal;
        this.doExamTotal = doExamTotal;
        this.bool = bool;
        this.isLeaf = isLeaf;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getExamTotal() {
        return examTotal;
    }

    public int getDoExamTotal() {
        return doExamTotal;
    }

    public String getBool() {
        return bool;
    }

    public String getIsLeaf() {
        return isLeaf;
    }

    public List<QuestionBankSectionDataList> getSubChapters() {
        return subChapters;
    }
}
