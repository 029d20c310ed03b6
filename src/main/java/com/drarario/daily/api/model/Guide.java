/*
 * Gson-mapped holder for a single url string taken from the response.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Guide implements Serializable {
	@SerializedName("url")
	public String url;
}
