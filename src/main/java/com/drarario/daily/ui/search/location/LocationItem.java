/*
 * Serializable holder of a place's text fields and its latitude and longitude as doubles, so
 * instances can be passed where Serializable is required.
 */
package com.drarario.daily.ui.search.location;

import java.io.Serializable;

public class LocationItem implements Serializable {

	public String title;
	public String aoiName;
	public String snippet;
	public String poiName;
	public String street;
	public String country;
	public double latitude;
	public double longitude;
	
}
