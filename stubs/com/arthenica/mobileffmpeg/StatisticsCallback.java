// Replacement for mobile-ffmpeg, written for this project: runs the ffmpeg executable of the host.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
