/*
 * Turns a tap on a row of the album popup into a call to the popup's listener with that album's
 * photos and title. At click time it reads the popup's package-private albums list and listener.
 */
package com.drarario.daily.ui.camera.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.drarario.daily.logic.camera.model.Album;

final class AlbumClickListener implements AdapterView.OnItemClickListener
{
  final AlbumListPopup popup;
  
  AlbumClickListener(AlbumListPopup popup)
  {
    this.popup = popup;
  }
  
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    // setAlbums(null) leaves the adapter showing its old rows but nulls this list, so clicks are
    // then ignored.
    if (popup.albums == null) {
      return;
    }
    // The position indexes the popup's list, which holds the same albums the adapter copied in
    // setAlbums.
    Album selectedAlbum = popup.albums.get(paramInt);
    if ((popup.listener == null) || (selectedAlbum == null)) {
      return;
    }
    popup.listener.onSelected(selectedAlbum.getPhotos(), selectedAlbum.getTitle());
  }
}
