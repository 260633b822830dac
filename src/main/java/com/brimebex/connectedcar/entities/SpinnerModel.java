/*
 * Plain holder for a company name, image and URL; each starts as an empty string, so getters
 * return non-null text until a setter stores null.
 */
package com.brimebex.connectedcar.entities;

public class SpinnerModel {

    private String CompanyName = "";
    private String Image = "";
    private String Url = "";

    public String getCompanyName() {
        return CompanyName;
    }

    public String getImage() {
        return Image;
    }

    public String getUrl() {
        return Url;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
