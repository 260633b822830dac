/*
 * Request body carrying a single Language string, set and read through plain accessors.
 */
package com.brimebex.connectedcar.service.body;

public class AppLanguageBody {
	private String Language;

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		this.Language = language;
	}

}
