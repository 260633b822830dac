/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.usecase.UseCase, a missing part of the payment
 * SDK. Written from its caller (presentation.threeds.ThreeDsViewModel): one step of the payment,
 * run with its request.
 */
package com.lannotix.fortpaymentsdk.domain.usecase;

public interface UseCase<P, R> {
    R execute(P params);
}
