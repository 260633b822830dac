/*
 * Base for parsed responses: subclasses must implement loadJson, and list starts empty, so a
 * response without items returns an empty list rather than null.
 */
package d.f.a.service.response;

import com.google.gson.JsonElement;

import d.f.a.contract.JsonLoadable;

import java.util.ArrayList;

/**
 * A server response that reads itself from the response body's JSON with loadJson. Responses that
 * carry a list keep its items in list.
 */
public abstract class BaseResponse<T> implements JsonLoadable {

    protected ArrayList<T> list = new ArrayList<>();

    public ArrayList<T> getList() {
        return list;
    }

    @Override
    public abstract void loadJson(JsonElement json);
}
