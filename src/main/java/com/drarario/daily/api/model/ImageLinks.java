/*
 * Gson model that maps the JSON keys img, url and url_android onto three public string fields.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public final class ImageLinks {
      @SerializedName("img")
      public String image;
      
      @SerializedName("url")
      public String url;

      @SerializedName("url_android")
      public String urlAndroid;
}
