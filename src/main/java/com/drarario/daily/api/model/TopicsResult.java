/*
 * Response envelope that pairs the Topics under "data" with optional InsertTransforms under
 * "insert".
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class TopicsResult extends EntityBase {

	private static final long serialVersionUID = -563338966839790724L;

	@SerializedName("data")
	public Topics topics;

	@SerializedName("insert")
	public InsertTransforms insertTransforms;

	public boolean isInsertTransformEnable() {
		// True only when "insert" was present and held at least one item; a missing key leaves the
		// field null and an empty array also gives false.
		return insertTransforms != null && !insertTransforms.isEmpty();
	}

}
