/*
 * Sends form-encoded POST requests to SERVER_URL plus a path and returns the body, either raw
 * through sendData or parsed into ReturnData through post. It blocks on network I/O with 10-second
 * connect and read timeouts, so it must run off Android's main thread, as UpData does in
 * doInBackground. Every failure collapses into a null result, whether an IOException or a non-200
 * status.
 */
package com.sylera.method;

import android.content.Context;

import com.sylera.data.ReturnData;
import com.sylera.global.GlobalProperty;
import com.sylera.utils.ParseJsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RequestUrl {

    /**
     * sendData 的应答解析为 ReturnData; 没有应答时返回 null
     */
    public static ReturnData post(String path, Map<String, Object> data, Context context) {
        String res = sendData(path, data, context);
        return res == null ? null : ParseJsonUtils.parseJson(res);
    }

    /**
     * POST 表单到服务器, 返回应答内容; 没有应答(异常或非 200)时返回 null
     */
    public static String sendData(String path, Map<String, Object> data, Context context) {
        try {
            StringBuilder body = new StringBuilder();
            // Entries with null values are left out entirely. The rest are URL-encoded as UTF-8
            // and joined with &, in the map's iteration order; for example, {a=1, b=x y} becomes
            // a=1&b=x+y.
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(GlobalProperty.SERVER_URL + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A non-200 reply returns null without reading the error stream, so callers never see
            // the server's message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            conn.disconnect();
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads stays intact.
            return result.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
