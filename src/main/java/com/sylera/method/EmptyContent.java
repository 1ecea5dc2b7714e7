/*
 * Shows a centered 16sp text message that fills a given container.
 */
package com.sylera.method;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 在给定的布局中显示没有内容的提示
 */
public class EmptyContent {
    private Context context;
    private ViewGroup parent;

    public EmptyContent(Context context, View parent) {
        this.context = context;
        // The cast throws ClassCastException at construction if parent is not a ViewGroup.
        this.parent = (ViewGroup) parent;
    }

    public void setExplain(String explain) {
        TextView textView = new TextView(context);
        textView.setText(explain);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        // Each call adds another TextView, so repeated calls stack messages instead of replacing
        // the earlier one.
        parent.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
