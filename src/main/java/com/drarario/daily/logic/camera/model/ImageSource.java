/*
 * Mutable record for one image: index, label, selection flag and Uri, with private checks on the
 * index and on the Uri's scheme prefix.
 */
package com.drarario.daily.logic.camera.model;

import android.net.Uri;
import android.text.TextUtils;

public final class ImageSource
{
  public int index = -1;
  public String label = "";
  public boolean selected = false;
  public Uri uri;

  private boolean hasValidIndex()
  {
    // Only positive indexes count, so 0 fails just like the -1 default.
    return (this.index != -1) && (this.index > 0);
  }

  private boolean isFileUri()
  {
    return (this.uri != null) && (!TextUtils.isEmpty(this.uri.toString())) && (this.uri.toString().startsWith("file://"));
  }

  private boolean isNetworkUri()
  {
    return (this.uri != null) && (!TextUtils.isEmpty(this.uri.toString())) && ((this.uri.toString().startsWith("http://")) || (this.uri.toString().startsWith("https://")));
  }
}
