/*
 * Exposes a single openid string through its getter.
 */
package com.sylera.data;

public class WXLoginData {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
