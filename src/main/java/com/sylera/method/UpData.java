/*
 * Checks the server's version endpoint in an AsyncTask. When the returned versionCode exceeds the
 * installed BuildConfig.VERSION_CODE, it offers a dialog whose positive button opens the returned
 * url. The static show flag decides whether the quiet outcomes, no response or already current,
 * produce a toast. All instances share that flag, and every finished check resets it to false.
 */
package com.sylera.method;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.melvovex.categoryId_1.BuildConfig;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.sylera.global.GlobalProperty;
import com.sylera.utils.Notification;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;

/**
 * 检查新版本; show 为 true 时(设置中手动检查)也提示已是最新版本或网络异常
 */
public class UpData {
    private static boolean show;
    private Context context;

    public UpData(Context context) {
        this.context = context;
    }

    public static void setShow(boolean show) {
        UpData.show = show;
    }

    public void initDatas() {
        new VersionTask().execute();
    }

    /**
     * Gson fills these fields by name from the response's data text; any field missing from that
     * text stays 0 or null.
     */
    private static class Version {
        private int versionCode;
        private String versionName;
        private String url;
    }

    private class VersionTask extends AsyncTask<Void, Void, Version> {

        @Override
        protected Version doInBackground(Void... params) {
            String result = RequestUrl.sendData(GlobalProperty.version, new HashMap<String, Object>(), context);
            if (result == null) {
                return null;
            }
            // ParseJsonUtils first turns the raw body into a ReturnData, and only its data text is
            // mapped to Version.
            return new Gson().fromJson(ParseJsonUtils.parseJson(result).getData(), Version.class);
        }

        @Override
        protected void onPostExecute(final Version version) {
            // null here covers both a network failure and a non-200 reply, since sendData returns
            // null for either.
            if (version == null) {
                if (show) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
            } else if (version.versionCode > BuildConfig.VERSION_CODE) {
                new Notification(context).setIcon(MaterialDesignIconic.Icon.gmi_download)
                        .setTitle("发现新版本 V" + version.versionName)
                        .setDescription("是否立即更新到最新版本？")
                        .setPositive("立即更新", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                            }
                        })
                        .setNegative("以后再说", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .showDiaLog();
            } else if (show) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            // Resetting here means a later check stays silent unless setShow(true) is called again
            // before initDatas.
            show = false;
        }
    }
}
