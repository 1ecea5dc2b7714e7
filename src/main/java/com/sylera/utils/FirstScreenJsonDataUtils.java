/*
 * Turns JSON array text into a list of FirstScreenJsonData with Gson. An anonymous TypeToken
 * subclass carries the element type past erasure.
 */
package com.sylera.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylera.data.FirstScreenJsonData;

import java.util.List;

public class FirstScreenJsonDataUtils {

    public static List<FirstScreenJsonData> parseJson(String json) {
        return new Gson().fromJson(json, new TypeToken<List<FirstScreenJsonData>>() {
        }.getType());
    }
}
