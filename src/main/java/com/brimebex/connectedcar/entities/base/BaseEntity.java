/*
 * Abstract base for the app's entities, each of which must fill itself from JSON through loadJson.
 */
package com.brimebex.connectedcar.entities.base;

import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;

import com.google.gson.JsonElement;
import d.f.a.expandable.RouteItem;

/**
 * base class for all entities used on the app.
 */
public abstract class BaseEntity extends RouteItem {

  @Override
  public abstract void loadJson(JsonElement jsonObject);

  /**
   * An empty value is null or zero-length; it becomes the localized "not available" label, and any
   * other value is returned unchanged.
   */
  public String validateEmptyValue(String value) {
    return TextUtils.isEmpty(value)
        ? ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available)
        : value;
  }
}
