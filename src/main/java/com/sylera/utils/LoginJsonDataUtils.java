/*
 * Decodes login response text into LoginJsonData with a new Gson instance.
 */
package com.sylera.utils;

import com.google.gson.Gson;
import com.sylera.data.LoginJsonData;

public class LoginJsonDataUtils {

    public static LoginJsonData parseJson(String json) {
        return new Gson().fromJson(json, LoginJsonData.class);
    }
}
