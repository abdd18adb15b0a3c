// Replacement for mobile-ffmpeg, written for this project: runs the ffmpeg executable of the host.
package com.arthenica.mobileffmpeg;

/** The progress of a run: time encoded so far in ms, output size in bytes, bitrate in kbit/s. */
public class Statistics {
    int time;
    long size;
    double bitrate;

    public int getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public double getBitrate() {
        return bitrate;
    }
}
