package com.pax.market.api.sdk.java.api.merchant.dto;

/**
 * Stand-in for the SDK's merchant record returned by a search.
 */
public class MerchantPageDTO {

    private Long id;
    private String name;
    private MerchantPageDTO.Reseller reseller;
    private String city;
    private String postcode;
    private String phone;
    private String address;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MerchantPageDTO.Reseller getReseller() {
        return reseller;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    /** The reseller a merchant belongs to. */
    public static class Reseller {
        private String name;

        public String getName() {
            return name;
        }
    }
}
