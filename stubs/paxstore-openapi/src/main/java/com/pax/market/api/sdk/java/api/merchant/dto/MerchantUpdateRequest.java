package com.pax.market.api.sdk.java.api.merchant.dto;

import java.util.List;

/**
 * Stand-in for the SDK's request that updates a merchant.
 */
public class MerchantUpdateRequest {

    private String address;
    private String city;
    private String contact;
    private String email;
    private String name;
    private String phone;
    private String country;
    private String postcode;
    private String province;
    private String resellerName;
    private List<String> merchantCategoryNames;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setResellerName(String resellerName) {
        this.resellerName = resellerName;
    }

    public void setMerchantCategoryNames(List<String> merchantCategoryNames) {
        this.merchantCategoryNames = merchantCategoryNames;
    }
}
