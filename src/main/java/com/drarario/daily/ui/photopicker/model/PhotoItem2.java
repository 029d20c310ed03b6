/*
 * Holds one picker entry: a title, a count, a path and a selected flag, readable both as public
 * fields and through getters. The title, count and path setters are private, so outside code sets
 * those through the constructors or the public fields, while the selection flag has a public
 * setter and incrementCount bumps the count in place.
 */
package com.drarario.daily.ui.photopicker.model;

public final class PhotoItem2 {
    public String title;
    public int count;
    public String path;
    public boolean selected;

    public PhotoItem2() {
    }

    private PhotoItem2(String title) {
        this.title = title;
    }

    public PhotoItem2(String title, int count, String path) {
        this.count = count;
        this.title = title;
        this.path = path;
    }

    /**
     * Same as the three-argument form, but also fixes the initial selection state instead of
     * leaving it false.
     */
    public PhotoItem2(String title, int count, String path, boolean selected) {
        this.count = count;
        this.title = title;
        this.path = path;
        this.selected = selected;
    }

    public final String getTitle() {
        return this.title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public final int getCount() {
        return this.count;
    }

    private void setCount(int count) {
        this.count = count;
    }

    public final String getPath() {
        return this.path;
    }

    private void setPath(String path) {
        this.path = path;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Adds one per call with no bound, so the count wraps negative past Integer.MAX_VALUE.
     */
    public void incrementCount() {
        count++;
    }
}
