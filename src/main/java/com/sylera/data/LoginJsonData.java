/*
 * Exposes a customer id and a category name as strings, through getters alone.
 */
package com.sylera.data;

public class LoginJsonData {
    private String customerId;
    private String categoryName;

    public String getCustomerId() {
        return customerId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
