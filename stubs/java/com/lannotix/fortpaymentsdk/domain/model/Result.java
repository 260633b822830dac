/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.model.Result, a missing part of the payment
 * SDK. Written from its caller (presentation.threeds.ThreeDsViewModel): the outcome of completing
 * the 3-D Secure step, a Success holding the gateway's answer or a Failure holding the error.
 */
package com.lannotix.fortpaymentsdk.domain.model;

public abstract class Result {

    private Result() {
    }

    public static final class Success extends Result {
        private final SdkResponse response;

        public Success(SdkResponse response) {
            this.response = response;
        }

        public SdkResponse getResponse() {
            return response;
        }
    }

    public static final class Failure extends Result {
        private final Throwable throwable;

        public Failure(Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
