/*
 * Backs a list of subject names, rendering each one as a padded 16sp TextView with one row
 * highlighted. The highlighted row starts at the position of CustomerInfo's current subject name.
 * setCheckItem moves the highlight and redraws the list.
 */
package com.sylera.method;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovex.categoryId_1.R;
import com.sylera.global.CustomerInfo;
import com.sylera.utils.CommonUtils;

import java.util.List;

/**
 * 科目列表, 选中的一行用 blue2 背景
 */
public class SubjectAdapter extends BaseAdapter {
    private Context context;
    private List<String> names;
    private int checkItem;

    public SubjectAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
        // indexOf returns -1 when the current subject name is not among names, and then no row
        // matches, so nothing is highlighted.
        checkItem = names.indexOf(CustomerInfo.getSubjectName());
    }

    public void setCheckItem(int position) {
        checkItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old styling. Both branches below therefore set the background
        // and text color, so a row that was highlighted does not carry its colors into another
        // position.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = CommonUtils.dip2px(context, 16);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(16);
        }
        textView.setText(names.get(position));
        if (position == checkItem) {
            textView.setBackgroundResource(R.color.blue2);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(0);
            // The night-mode setting is checked on every bind, so unselected rows follow it
            // without rebuilding the adapter.
            textView.setTextColor(context.getResources().getColor(CommonUtils.isNightMode() ? R.color.nightText : R.color.black));
        }
        return textView;
    }
}
