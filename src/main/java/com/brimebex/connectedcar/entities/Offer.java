/*
 * A plain holder for three String values with getters and setters. It does no parsing or
 * parceling, and every field stays null until set.
 */
package com.brimebex.connectedcar.entities;

public class Offer {

    private String offerType;

    private String maxDicount;

    /**
     * The coupon count is kept as text. No numeric check happens here.
     */
    private String numberOfCoupons;

    public String getMaxDicount() {
        return maxDicount;
    }

    public String getNumberOfCoupons() {
        return numberOfCoupons;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setMaxDicount(String maxDicount) {
        this.maxDicount = maxDicount;
    }

    public void setNumberOfCoupons(String numberOfCoupons) {
        this.numberOfCoupons = numberOfCoupons;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }
}
