package com.drarario.daily.util;

import android.content.Context;

import com.drarario.daily.logic.camera.model.Album;
import com.drarario.daily.logic.camera.model.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载本机相册分组（按目录），并给出显示顺序。
 */
public final class AlbumLoader {

    private static final String TAG = "AlbumLoader";

    private AlbumLoader() {
    }

    /**
     * Scans the device albums. albumNames is cleared and refilled with the album keys in display
     * order (DCIM first, then camera folders, then Pictures, then the rest; larger albums first
     * within the same rank), and the returned map iterates in that same order. Photos taken before
     * minDateTaken are left out; 0 keeps every photo. Runs queries on the calling thread.
     */
    public static Map<String, Album> loadAlbums(Context context, List<String> albumNames, long minDateTaken) {
        Map<String, Album> scanned = ImageUtils.getAlbumsByFolder(context);
        final Map<String, Album> candidates = new LinkedHashMap<String, Album>();
        for (Map.Entry<String, Album> entry : scanned.entrySet()) {
            Album album = entry.getValue();
            if (album == null) {
                continue;
            }
            if (minDateTaken > 0 && album.getPhotos() != null) {
                ArrayList<PhotoItem> kept = new ArrayList<PhotoItem>();
                for (PhotoItem photo : album.getPhotos()) {
                    if (photo != null && photo.getDateTaken() >= minDateTaken) {
                        kept.add(photo);
                    }
                }
                if (kept.isEmpty()) {
                    continue;
                }
                Album filtered = new Album(album.getTitle(), album.getPath(), kept);
                filtered.setSortIndex(album.getSortIndex());
                album = filtered;
            }
            candidates.put(entry.getKey(), album);
        }

        List<String> keys = new ArrayList<String>(candidates.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String k1, String k2) {
                Album a1 = candidates.get(k1);
                Album a2 = candidates.get(k2);
                if (a1.getSortIndex() != a2.getSortIndex()) {
                    return Integer.compare(a1.getSortIndex(), a2.getSortIndex());
                }
                return a2.count() - a1.count();
            }
        });

        Map<String, Album> ordered = new LinkedHashMap<String, Album>();
        if (albumNames != null) {
            albumNames.clear();
        }
        for (String key : keys) {
            ordered.put(key, candidates.get(key));
            if (albumNames != null) {
                albumNames.add(key);
            }
        }
        Logger.debug(TAG, "loadAlbums: " + ordered.size() + " albums");
        return ordered;
    }
}
