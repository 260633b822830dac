/*
 * Plain holder for a single default page string, with a getter and a setter and no JSON parsing.
 */
package com.brimebex.connectedcar.responses;

public class DefaultPageBody {

    String DefaultPage;

    public String getDefaultPage() {
        return DefaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        DefaultPage = defaultPage;
    }
}
