package com.pax.market.api.sdk.java.api.merchant;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantCreateRequest;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantDTO;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantPageDTO;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantUpdateRequest;

/**
 * Stand-in for the SDK's merchant API.
 */
public class MerchantApi extends BaseThirdPartySysApi {

    public enum MerchantSearchOrderBy { Name }

    public MerchantApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    /** The name filter matches any part of the name, ignoring case. */
    public Result<MerchantPageDTO> searchMerchant(int pageNo, int pageSize, MerchantSearchOrderBy orderBy, String name, String status) {
        return call("GET", "/merchants", null, MerchantPageDTO.class, "pageNo", pageNo, "pageSize", pageSize,
                "orderBy", orderBy, "name", name, "status", status);
    }

    public Result<MerchantDTO> createMerchant(MerchantCreateRequest request) {
        return call("POST", "/merchants", request, MerchantDTO.class);
    }

    public Result<MerchantDTO> updateMerchant(Long merchantId, MerchantUpdateRequest request) {
        return call("PUT", "/merchants/" + merchantId, request, MerchantDTO.class);
    }

    public Result<String> activateMerchant(Long merchantId) {
        return call("PUT", "/merchants/" + merchantId + "/active", null, String.class);
    }

    public Result<String> disableMerchant(Long merchantId) {
        return call("PUT", "/merchants/" + merchantId + "/disable", null, String.class);
    }
}
