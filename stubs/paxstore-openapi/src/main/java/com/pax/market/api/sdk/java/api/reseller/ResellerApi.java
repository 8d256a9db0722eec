package com.pax.market.api.sdk.java.api.reseller;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.reseller.dto.ResellerPageDTO;

/**
 * Stand-in for the SDK's reseller API.
 */
public class ResellerApi extends BaseThirdPartySysApi {

    public enum ResellerSearchOrderBy { Name }

    public ResellerApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    /** The name filter matches the whole name, ignoring case; null lists every reseller. */
    public Result<ResellerPageDTO> searchReseller(int pageNo, int pageSize, ResellerSearchOrderBy orderBy, String name, String status) {
        return call("GET", "/resellers", null, ResellerPageDTO.class, "pageNo", pageNo, "pageSize", pageSize,
                "orderBy", orderBy, "name", name, "status", status);
    }
}
