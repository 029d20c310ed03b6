/*
 * Mutable holder pairing a full image URL with a thumbnail URL; the photo grid draws the thumbnail
 * and compares the full URL with its add-photo marker.
 */
package com.yy.huanju.widget.gridview;

public class PhotoItem {

	public PhotoItem(String imageUrl, String image_thumb_url) {
		this.imageUrl = imageUrl;
		this.image_thumb_url = image_thumb_url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String imageUrl;

	public String getImage_thumb_url() {
		return image_thumb_url;
	}

	public void setImage_thumb_url(String image_thumb_url) {
		this.image_thumb_url = image_thumb_url;
	}

	public String image_thumb_url;

}
