/*
 * Holds a keyed pair of English and Arabic HTML fragments loaded from JSON, and returns the one
 * matching the session language wrapped in a minimal html/body document. loadJson feeds parseJSON,
 * which reads the Key and decodes the nested Value string; getHtmlText then picks a text and wraps
 * it.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;

public class WebURLEntity extends RouteItem {

    String htmlTextEn, htmlTextAr, key;

    /**
     * Returns null for empty input rather than an empty page; otherwise "<p>Hi</p>" becomes
     * "<html><body><p>Hi</p></body></html>".
     */
    private String appendHTMLTag(String htmlText) {
        if (StringUtils.isEmpty(htmlText))
            return null;
        return htmlText = "<html><body>" + htmlText + "</body></html>";
    }

    private void parseJSON(JsonObject jsonPayload) {
        key = JsonFieldReader.getString(jsonPayload, "Key");
        // "Value" holds a JSON string with the localized texts
        JsonElement valueObject = JsonFieldReader.parseJson(JsonFieldReader.getString(jsonPayload, "Value"));
        htmlTextEn = JsonFieldReader.getString(valueObject.getAsJsonObject(), "en");
        htmlTextAr = JsonFieldReader.getString(valueObject.getAsJsonObject(), "ar");
    }

    public String getHtmlText() {
        String htmlText;
        // Picks Arabic only when the session says so and English otherwise, so a missing Arabic
        // text does not fall back to English.
        htmlText = UserSession.getInstance().isArabic() ? getHtmlTextAr() : getHtmlTextEn();
        htmlText = appendHTMLTag(htmlText);
        return htmlText;
    }

    public String getHtmlTextAr() {
        return htmlTextAr;
    }

    public String getHtmlTextEn() {
        return htmlTextEn;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void loadJson(JsonElement jsonValue) {
        // A null payload returns early and leaves earlier values in place.
        if (JsonFieldReader.isNull(jsonValue))
            return;
        JsonObject jsonPayload = jsonValue.getAsJsonObject();
        parseJSON(jsonPayload);
    }

    public void setHtmlTextAr(String htmlTextAr) {
        this.htmlTextAr = htmlTextAr;
    }

    public void setHtmlTextEn(String htmlTextEn) {
        this.htmlTextEn = htmlTextEn;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
