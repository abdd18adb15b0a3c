/*
 * A plain holder of six tag strings, each with one getter and setter. It does no parsing, so each
 * value stays exactly the text stored, and any field never set is null.
 */
package com.ixneno.music.editor.model;

/**
 * The tag fields read from an audio file.
 */
public class TagEditorModel {
    /**
     * Spelled titel here and in getTitel and setTitel, and callers must use those names.
     */
    private String titel;
    private String composer;
    private String artist;
    private String album;
    /**
     * Disc and track numbers are kept as Strings, so any text is accepted with no number check.
     */
    private String diskno;
    private String trakno;

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDiskno() {
        return diskno;
    }

    public void setDiskno(String diskno) {
        this.diskno = diskno;
    }

    public String getTrakno() {
        return trakno;
    }

    public void setTrakno(String trakno) {
        this.trakno = trakno;
    }
}
