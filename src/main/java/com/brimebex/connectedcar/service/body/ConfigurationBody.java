/*
 * Request body for one user configuration entry as a Key/Value pair, filled from the first
 * UserConfigurationEntity found in a RouteItem list.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.UserConfigurationEntity;

import d.f.a.expandable.RouteItem;

import java.util.List;

public class ConfigurationBody {
	String Key;
	String Value;

	public ConfigurationBody(List<RouteItem> list) {
		// A null or empty list, or one with no UserConfigurationEntity, leaves Key and Value null.
		// The break means any later matching entries are ignored.
		if(list!=null && list.size()>0){
			for (RouteItem currentObject : list) {
				if(currentObject instanceof UserConfigurationEntity) {
					UserConfigurationEntity currentConfig = (UserConfigurationEntity) currentObject;
					this.Key = currentConfig.getKey();
					this.Value = currentConfig.getValue();
					break;
				}
			}
		}
	}

	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}

	public void setKey(String key) {
		this.Key = key;
	}

	public void setValue(String value) {
		this.Value = value;
	}
}
