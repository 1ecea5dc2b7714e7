/*
 * Turns a flat list of records into a collapsible tree for a ListView. The constructor converts
 * each record into a Node by reflection and links every node to the first node whose tree id
 * equals its tree parent id. It then expands nodes shallower than defaultExpandLevel, computes the
 * visible rows and installs a click listener that toggles the clicked row. Subclasses supply only
 * getConvertView, and row positions always index mVisible, which is rebuilt after each toggle.
 */
package com.sylera.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表: datas 须为先序排列, 由 T 的字段(_id, _pId, id, pId, chapterName, examTotal,
 * doExamTotal, bool)反射生成节点, 点击有子节点的行展开或收起
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    /**
     * mNodes keeps the input order and mVisible is filtered from it in that order, which is why
     * the input must be pre-order for children to appear right under their parents.
     */
    protected List<Node> mNodes = new ArrayList<>();
    protected List<Node> mVisible = new ArrayList<>();

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        for (T t : datas) {
            mNodes.add(toNode(t));
        }
        // Compares every pair of nodes, so the cost is quadratic. A node whose tree parent id
        // matches no tree id keeps a null parent and becomes a root.
        for (Node node : mNodes) {
            for (Node parent : mNodes) {
                if (parent.getTreeId() == node.getTreePId()) {
                    node.setParent(parent);
                    parent.getChildren().add(node);
                    break;
                }
            }
        }
        // Must run after linking, because getLevel walks parent links. With defaultExpandLevel 1
        // only roots open, so roots and their direct children show; with 0 nothing opens.
        for (Node node : mNodes) {
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpand(true);
            }
        }
        refreshVisible();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    private Node toNode(T t) throws IllegalAccessException {
        int treeId = 0, treePId = 0, examTotal = 0, doExamTotal = 0;
        String id = null, pId = null, name = null, bool = null;
        // Scans only fields declared on T's own class, not its superclasses. Unmatched names are
        // ignored, and any missing name leaves its value at 0 or null. A matched name of the wrong
        // type throws, through ClassCastException on the casts or IllegalArgumentException from
        // getInt.
        for (Field field : t.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            switch (field.getName()) {
                case "_id":
                    treeId = field.getInt(t);
                    break;
                case "_pId":
                    treePId = field.getInt(t);
                    break;
                case "id":
                    id = (String) field.get(t);
                    break;
                case "pId":
                    pId = (String) field.get(t);
                    break;
                case "chapterName":
                    name = (String) field.get(t);
                    break;
                case "examTotal":
                    examTotal = field.getInt(t);
                    break;
                case "doExamTotal":
                    doExamTotal = field.getInt(t);
                    break;
                case "bool":
                    bool = (String) field.get(t);
                    break;
            }
        }
        return new Node(treeId, treePId, id, pId, name, examTotal, doExamTotal, bool);
    }

    // 可见: 所有祖先都已展开
    private void refreshVisible() {
        mVisible.clear();
        for (Node node : mNodes) {
            Node parent = node.getParent();
            // Climbs while ancestors are expanded, and reaching null means every ancestor was
            // open. For example, a grandchild of an expanded root stops at a collapsed parent and
            // stays hidden.
            while (parent != null && parent.isExpand()) {
                parent = parent.getParent();
            }
            if (parent == null) {
                mVisible.add(node);
            }
        }
    }

    public void expandOrCollapse(int position) {
        Node node = mVisible.get(position);
        // Clicking a leaf changes nothing and causes no redraw.
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refreshVisible();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mVisible.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisible.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mVisible.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
