package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.session.UserSession;

import d.e.d.l_2;
import d.e.d.o;
import d.f.a.expandable.RouteItem;
import app.resources.core.util.JsonFieldReader;
import app.resources.core.util.StringUtils;

public class WebURLEntity extends RouteItem {

    String htmlTextEn, htmlTextAr, key;

    /**
     * Empty input gives null, so callers get null rather than an empty page. For example, "Hi"
     * becomes "<html><body>Hi</body></html>".
     */
    private String appendHTMLTag(String htmlText) {
        if (StringUtils.isEmpty(htmlText))
            return null;
        return htmlText = "<html><body>" + htmlText + "</body></html>";
    }

    private void parseJSON(o jsonPayload) {
        key = JsonFieldReader.getString(jsonPayload, "Key");
        // "Value" holds a JSON string with the localized texts
        l_2 valueObject = JsonFieldReader.parseJson(JsonFieldReader.getString(jsonPayload, "Value"));
        htmlTextEn = JsonFieldReader.getString(valueObject.e(), "en");
        htmlTextAr = JsonFieldReader.getString(valueObject.e(), "ar");
    }

    public String getHtmlText() {
        String htmlText;
        // The language is checked against the session on every call, so a language switch takes
        // effect at once.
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
    public void loadJson(l_2 jsonValue) {
        // A null payload returns early and keeps the current key and texts.
        if (JsonFieldReader.isNull(jsonValue))
            return;
        o jsonPayload = jsonValue.e();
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
