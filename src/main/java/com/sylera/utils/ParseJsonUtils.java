/*
 * Reads the common response envelope, made of a status code c, an optional message m, and a data
 * part. The data part is handed back as raw JSON text for a type-specific parser to decode later.
 */
package com.sylera.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylera.data.ReturnData;

public class ParseJsonUtils {

    // {"c":int,"m":String,"data":...}; data 以 json 文本返回, 没有或为 null 时为 null
    public static ReturnData parseJson(String json) {
        // Throws if the text is not a JSON object; if c is missing, get returns null and getAsInt
        // fails with a NullPointerException.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        JsonElement m = object.get("m");
        JsonElement data = object.get("data");
        // Example: {"c":200,"data":{"orderNo":"x"}} gives code 200, message null and data text
        // {"orderNo":"x"}.
        return new ReturnData(object.get("c").getAsInt(),
                m == null || m.isJsonNull() ? null : m.getAsString(),
                data == null || data.isJsonNull() ? null : data.toString());
    }
}
