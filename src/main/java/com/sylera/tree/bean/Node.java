/*
 * Represents one node of a chapter tree. It carries the generated tree ids used for linking, the
 * server's ids, a name, exam counts and a bool string. It also holds tree state: an expand flag, a
 * parent link and a children list. TreeListViewAdapter fills parent and children after
 * construction. Depth, root, leaf and icon are then derived from those links on each call rather
 * than stored.
 */
package com.sylera.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节树的一个节点; treeId/treePId 为生成的树编号, id/pId 为服务器的编号
 */
public class Node {
    private int treeId;
    private int treePId;
    private String id;
    private String pId;
    private String name;
    private int examTotal;
    private int doExamTotal;
    private String bool;
    private boolean expand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(int treeId, int treePId, String id, String pId, String name, int examTotal, int doExamTotal,
                String bool) {
        this.treeId = treeId;
        this.treePId = treePId;
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.examTotal = examTotal;
        this.doExamTotal = doExamTotal;
        this.bool = bool;
    }

    public int getTreeId() {
        return treeId;
    }

    public int getTreePId() {
        return treePId;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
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

    public int getLevel() {
        // Counts parent links up to the root: a root is 0, its child 1 and its grandchild 2. Each
        // call recurses, so its cost grows with depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Leaf status comes only from the children list; the isLeaf string of
     * QuestionBankSectionDataList is never copied into a Node.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    // 收起时子孙节点一并收起
    public void setExpand(boolean expand) {
        this.expand = expand;
        // Expanding does not cascade, so reopening a node shows its children still collapsed.
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * 0 收起的顶层章节, 5 展开的顶层章节, 4 收起的内层节点, 1 展开的内层节点, 3 顶层叶子, 2 内层叶子
     */
    public int getIcon() {
        // The leaf check comes first, so a childless root yields 3 whatever its expand flag.
        if (isLeaf()) {
            return isRoot() ? 3 : 2;
        }
        if (isRoot()) {
            return expand ? 5 : 0;
        }
        return expand ? 1 : 4;
    }

    public boolean isLastChildNode(Node child) {
        // Compares by identity with the last child, and throws IndexOutOfBoundsException when this
        // node has no children.
        return children.get(children.size() - 1) == child;
    }
}
