/*
 * Stand-in for com.lannotix.fortpaymentsdk.data.repository.datasource.FortEndpoint, a missing
 * part of the payment SDK: the Retrofit service that data.network.RetrofitClient creates for the
 * gateway's base URL. The code calls none of its endpoints; the gateway the SDK talks to here is
 * the stand-in that utils.InjectionUtils provides, which answers unpaid.
 */
package com.lannotix.fortpaymentsdk.data.repository.datasource;

public interface FortEndpoint {
}
