/*
 * Serializable album model that groups photos under a title and directory path, with a sort index
 * defaulting to Integer.MAX_VALUE so albums never given an index come last in ascending order.
 */
package com.drarario.daily.logic.camera.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册（按目录归类的图片）：名称、目录路径、图片列表和排序序号（越小越靠前）。
 */
public class Album implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final String path;
    private final ArrayList<PhotoItem> photos;
    private int sortIndex = Integer.MAX_VALUE;

    public Album(String title, String path, ArrayList<PhotoItem> photos) {
        this.title = title;
        this.path = path;
        // A null photo list becomes an empty one, so count and getPhotos never see null; getPhotos
        // returns this same list, so changes to it change the album.
        this.photos = photos != null ? photos : new ArrayList<PhotoItem>();
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    public int count() {
        return photos.size();
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
