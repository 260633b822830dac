/*
 * Stand-in for com.lannotix.fortpaymentsdk.utils.MapUtils, a missing part of the payment SDK.
 * Written from its caller (data.repository.FortRepositoryImpl): builds the SdkResponse from the
 * gateway's answer read into a map.
 */
package com.lannotix.fortpaymentsdk.utils;

import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import java.util.HashMap;

public final class MapUtils {

    private MapUtils() {
    }

    public static SdkResponse collectResponseFromHashMap(HashMap<String, ?> map) {
        return new SdkResponse(map);
    }
}
