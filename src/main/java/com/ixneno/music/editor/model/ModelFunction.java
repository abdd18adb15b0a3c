package com.ixneno.music.editor.model;

/**
 * One home tile: a title, an asset image name and a resolved ARGB colour.
 */
public class ModelFunction {
    private String title;
    private String drawable;
    private int color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
