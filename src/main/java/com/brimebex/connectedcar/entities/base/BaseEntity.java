package com.brimebex.connectedcar.entities.base;

import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;

import d.e.d.l_2;
import d.f.a.expandable.a;

/**
 * base class for all entities used on the app.
 */
public abstract class BaseEntity extends a {

  @Override
  public abstract void loadJson(l_2 jsonObject);

  /**
   * Returns the localized not-available label when value is null or empty, otherwise the value
   * unchanged.
   */
  public String validateEmptyValue(String value) {
    return TextUtils.isEmpty(value)
        ? ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available)
        : value;
  }
}
