// Replacement for mobile-ffmpeg, written for this project: runs the ffmpeg executable of the host.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    /**
     * Runs ffmpeg (system property "ffmpeg.path") with the given arguments and returns its exit
     * code. Its progress output on stdout feeds the statistics callback; its log goes to System.err.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("ffmpeg.path", "ffmpeg"),
                "-hide_banner", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
        Thread log = new Thread(() -> copy(process.getErrorStream()));
        log.setDaemon(true);
        log.start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                progress(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            int code = process.waitFor();
            log.join();
            return code;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** Reads one "key=value" line; each block of them ends with "progress=...". */
    private static void progress(String line) {
        int eq = line.indexOf('=');
        if (eq < 0) {
            return;
        }
        String key = line.substring(0, eq);
        String value = line.substring(eq + 1).trim();
        Statistics statistics = Config.lastStatistics;
        try {
            if (key.equals("out_time_us") || key.equals("out_time_ms")) {
                // Both are given in microseconds.
                statistics.time = (int) (Long.parseLong(value) / 1000);
            } else if (key.equals("total_size")) {
                statistics.size = Long.parseLong(value);
            } else if (key.equals("bitrate")) {
                statistics.bitrate = Double.parseDouble(value.replace("kbits/s", ""));
            }
        } catch (NumberFormatException e) {
            // "N/A" until the first output is written.
        }
        StatisticsCallback callback = Config.statisticsCallback;
        if (key.equals("progress") && callback != null) {
            callback.apply(statistics);
        }
    }

    private static void copy(InputStream in) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                System.err.println(line);
            }
        } catch (IOException e) {
            // The process ended.
        }
    }
}
