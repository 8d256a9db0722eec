package com.pax.market.api.sdk.java.api.pushHistory;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.pushHistory.dto.ParameterPushHistoryDTO;

/**
 * Stand-in for the SDK's parameter push history API. Entries come newest first.
 */
public class PushHistoryApi extends BaseThirdPartySysApi {

    public PushHistoryApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    public Result<ParameterPushHistoryDTO> searchParameterPushHistory(int pageNo, int pageSize, String packageName,
                                                                      String serialNo, PushStatus pushStatus, String pushTime) {
        return call("GET", "/parameterPushHistory", null, ParameterPushHistoryDTO.class, "pageNo", pageNo,
                "pageSize", pageSize, "packageName", packageName, "serialNo", serialNo, "pushStatus", pushStatus,
                "pushTime", pushTime);
    }
}
