/*
 * Holds a Language_id string and a Language_label string, both null until their setters run.
 */
package com.welmevan.app.object;

public class Language {
	String Language_id;
	String Language_label;
	
	public String getLanguage_id() {
		return Language_id;
	}
	
	public void setLanguage_id(String language_id) {
		Language_id = language_id;
	}
	
	public String getLanguage_label() {
		return Language_label;
	}
	
	public void setLanguage_label(String language_label) {
		Language_label = language_label;
	}



	
}
