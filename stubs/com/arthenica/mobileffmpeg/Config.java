// Replacement for mobile-ffmpeg, written for this project: runs the ffmpeg executable of the host.
package com.arthenica.mobileffmpeg;

public class Config {
    static volatile StatisticsCallback statisticsCallback;
    static volatile Statistics lastStatistics = new Statistics();

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastStatistics = new Statistics();
    }
}
