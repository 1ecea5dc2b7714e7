/*
 * Shows and hides a single loading dialog per instance, created on first show and reused
 * afterwards; touching outside the dialog does not close it.
 */
package com.sylera.method;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogLoader {
    private Context context;
    private ProgressDialog dialog;

    public ProgressDialogLoader(Context context) {
        this.context = context;
    }

    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
