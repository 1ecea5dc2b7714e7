/*
 * Persists small key-value settings as java.util.Properties files in the app's private files
 * directory, one file per name. The info file holds the user name and password, WXInfo holds the
 * openId, and sId holds the subject id and the sequence. Each save reads the existing file,
 * overlays the given pairs and rewrites the whole file, so the two sId savers keep each other's
 * keys. The package-private save is also reused by GradeEncourage.
 */
package com.sylera.method;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 账号等信息保存在 files 目录下的 Properties 文件中
 */
public class AccountSave {

    public static void saveLoginInfo(Context context, String userName, String passWord) {
        save(context, "info", "userName", userName, "passWord", passWord);
    }

    public static void saveWXLoginInfo(Context context, String openId) {
        save(context, "WXInfo", "openId", openId);
    }

    public static void saveSubjectId(Context context, String subjectId) {
        save(context, "sId", "subjectId", subjectId);
    }

    public static void saveSubjectSequence(Context context, String sequence) {
        save(context, "sId", "sequence", sequence);
    }

    // 文件不存在时返回 null
    public static Properties getLoginInfo(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(file);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static void removeProperties(Context context, String name) {
        new File(context.getFilesDir(), name).delete();
    }

    // 合并写入: 保留文件中的其他键
    static void save(Context context, String name, String... keyValues) {
        Properties properties = getLoginInfo(context, name);
        if (properties == null) {
            properties = new Properties();
        }
        // keyValues alternates key, value, key, value. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key, and setProperty throws
        // NullPointerException for a null key or value.
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
            properties.store(out, null);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
