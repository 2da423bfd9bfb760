/*
 * Gives every model a toJson that Gson-serializes the runtime subclass's instance fields, leaving
 * out static ones.
 */
package com.belremex.android.volley.model;

import com.google.gson.Gson;

public class BaseType {
	
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	
}
