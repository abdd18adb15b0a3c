/*
 * A plain holder with a getter and setter per field for one My Creations card. Nothing in it
 * checks or derives values, so each field holds what the caller set, and a new instance starts
 * with null strings and length 0.
 */
package com.ixneno.music.editor.model;

/**
 * One card of My Creations: its title, output folder, file count and asset image name.
 */
public class CreationModel {
    /**
     * Spelled tiltle here and in both accessors, and callers must use that name as written.
     */
    private String tiltle;
    private String path;
    private int length;
    private String imagepath;
    private String folderName;

    public String getTiltle() {
        return tiltle;
    }

    public void setTiltle(String tiltle) {
        this.tiltle = tiltle;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
