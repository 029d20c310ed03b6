/*
 * Response whose data object bundles a MaterialPackageElement list from list, an md5 string and a
 * MaterialPackage from detail.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MaterialPackageDetailResult extends EntityBase {

	private static final long serialVersionUID = -4836904893801992599L;

	@SerializedName("data")
	public MaterialPackageDetailData data;

	public static final class MaterialPackageDetailData {
		@SerializedName("list")
		public MaterialPackageElement elementList;
		@SerializedName("md5")
		public String md5;
		@SerializedName("detail")
		public MaterialPackage packageDetail;
	}

}
