/*
 * Fluent wrapper over a MaterialDialog builder. Each setter forwards its value to the builder and
 * returns this same object, so calls can be chained before showDiaLog builds and shows the dialog.
 * The icon comes from an iconics icon drawn at 24 dp. The positive and negative buttons each take
 * their label and click callback together.
 */
package com.sylera.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * 带图标的提示对话框
 */
public class Notification {
    /**
     * Kept only to create icon drawables in setIcon.
     */
    private Context context;
    private MaterialDialog.Builder builder;

    public Notification(Context context) {
        this.context = context;
        builder = new MaterialDialog.Builder(context);
    }

    public Notification setIcon(IIcon icon) {
        builder.icon(new IconicsDrawable(context, icon).sizeDp(24));
        return this;
    }

    public Notification setTitle(String title) {
        builder.title(title);
        return this;
    }

    public Notification setDescription(String description) {
        builder.content(description);
        return this;
    }

    public Notification setPositive(String text, MaterialDialog.SingleButtonCallback callback) {
        builder.positiveText(text).onPositive(callback);
        return this;
    }

    public Notification setNegative(String text, MaterialDialog.SingleButtonCallback callback) {
        builder.negativeText(text).onNegative(callback);
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the same builder, so calling it twice shows two
     * dialogs.
     */
    public void showDiaLog() {
        builder.show();
    }
}
