/*
 * InsertTransform subclass that adds two ad fields with no SerializedName: an InsertAdvertisement
 * and an imported NativeADDataRef.
 */
package com.drarario.daily.api.model;

import com.qq.e.ads.nativ.NativeADDataRef;

public class InsertAd extends InsertTransform
{
	private static final long serialVersionUID = -5354997760016012875L;

	public InsertAdvertisement advertisement;
	
	public NativeADDataRef advertisementNativeAd;
	
}
