/*
 * Plain holder for one purchasable service's details, with getters only; every field is text,
 * including both money amounts.
 */
package com.sylera.data;

/**
 * 产品(购买的服务)信息
 */
public class EduData {
    /**
     * No constructor or setters are declared, so the fields can only be filled by reflection;
     * otherwise each getter returns null.
     */
    private String id;
    private String name;
    private String mark;
    private String originalMoney;
    private String payMoney;
    private String eduServiceType;
    private String serviceType;
    private String serviceDate;
    private String serviceDay;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getOriginalMoney() {
        return originalMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getEduServiceType() {
        return eduServiceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getServiceDay() {
        return serviceDay;
    }
}
