/*
 * Describes one album in the picker: its name, photo count, cover path and whether it is the
 * chosen album. Only the name, count and checked flag have getters; count grows one at a time
 * through increaseCount, and checked is set by the selector when an album is picked.
 */
package com.drarario.daily.ui.photopicker.model;

import java.io.Serializable;

/**
 * 相册：名称、图片数、封面图路径，以及是否为当前选中的相册。
 */
public class AlbumModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int count;
    private String recent;
    private boolean checked;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean checked) {
        this.name = name;
        this.count = count;
        this.recent = recent;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void increaseCount() {
        ++count;
    }
}
