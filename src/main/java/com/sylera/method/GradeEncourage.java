/*
 * Stores a rating-prompt counter as the string key GradeNumber in a Properties file of the same
 * name, reusing AccountSave, and opens the store page for this package. getGradeNumber returns
 * null until saveGradeNumber has written the file once.
 */
package com.sylera.method;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Properties;

/**
 * 评分鼓励: 计数保存在 "GradeNumber" 文件中
 */
public class GradeEncourage {

    public static Properties getGradeNumber(Context context) {
        return AccountSave.getLoginInfo(context, "GradeNumber");
    }

    public static void saveGradeNumber(Context context, String number) {
        AccountSave.save(context, "GradeNumber", "GradeNumber", number);
    }

    // 打开应用商店的评分页
    public static void GradeDialog(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您的手机没有安装应用商店", Toast.LENGTH_SHORT).show();
        }
    }
}
