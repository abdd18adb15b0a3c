/*
 * A mutable holder filled through setters and passed between screens as a Parcelable.
 * writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor. Reads and
 * writes must match field for field, in the same order: thirteen values, the booleans as single
 * bytes and duration as a long. The adapters toggle played to mark the row that is playing.
 */
package com.ixneno.music.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio or video item. uri holds the content URI string; path holds the file path, or the URI
 * string where there is no usable path. Every field is written to the parcel.
 */
public class AudioModel implements Parcelable {
    private String path;
    private String uri;
    private String name;
    private String time;
    private String size;
    private String type;
    /**
     * Not fixed by the file itself: the list adapters set and clear it to choose the play or pause
     * icon.
     */
    private boolean played;
    private boolean audioFile;
    private String albumurl;
    private long duration;
    private String albumId;
    private String artist;
    private String composer;

    public AudioModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same place in
     * both, or every later field is read into the wrong one. For example, swapping name and time
     * would give each the other's text.
     */
    protected AudioModel(Parcel in) {
        path = in.readString();
        uri = in.readString();
        name = in.readString();
        time = in.readString();
        size = in.readString();
        type = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        played = in.readByte() != 0;
        audioFile = in.readByte() != 0;
        albumurl = in.readString();
        // duration is read with readLong, matching writeLong. Reading it as an int would misalign
        // every field after it.
        duration = in.readLong();
        albumId = in.readString();
        artist = in.readString();
        composer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(uri);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(size);
        dest.writeString(type);
        // Parcel has no boolean writer used here, so the flag is stored as the byte 1 or 0 and
        // decoded in the constructor.
        dest.writeByte((byte) (played ? 1 : 0));
        dest.writeByte((byte) (audioFile ? 1 : 0));
        dest.writeString(albumurl);
        dest.writeLong(duration);
        dest.writeString(albumId);
        dest.writeString(artist);
        dest.writeString(composer);
    }

    @Override
    public int describeContents() {
        // 0 means the flattened object holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR field. Android looks it up to
     * rebuild AudioModel instances and arrays from a parcel.
     */
    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            // The elements of the new array are null until the parcel fills them.
            return new AudioModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isAudioFile() {
        return audioFile;
    }

    public void setAudioFile(boolean audioFile) {
        this.audioFile = audioFile;
    }

    public void setAlbumurl(String albumurl) {
        this.albumurl = albumurl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }
}
