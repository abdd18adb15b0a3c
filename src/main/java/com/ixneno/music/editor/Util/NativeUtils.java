package com.ixneno.music.editor.Util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * FFmpeg argument arrays, without the leading "ffmpeg". Times are in seconds. The output format
 * and codec follow the output file's extension.
 */
public class NativeUtils {

    public static String[] audioConverterCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vn", output};
    }

    public static String[] compressCommand(String input, String channels, String bitrate, String sampleRate, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-ac", channels, "-ab", bitrate, "-ar", sampleRate, output};
    }

    /**
     * Joins the audio of all inputs one after another. The first two arguments are not used.
     */
    public static String[] mergeCommand(Context context, String unused, String[] inputs, String output) {
        ArrayList<String> command = new ArrayList<>();
        command.add("-y");
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < inputs.length; i++) {
            command.add("-i");
            command.add(inputs[i]);
            filter.append("[").append(i).append(":a]");
        }
        filter.append("concat=n=").append(inputs.length).append(":v=0:a=1[out]");
        command.add("-filter_complex");
        command.add(filter.toString());
        command.add("-map");
        command.add("[out]");
        command.add(output);
        return command.toArray(new String[0]);
    }

    /**
     * Plays both inputs at once, each scaled by its volume; amix halves the two, so 2 keeps an input
     * unchanged. duration is "shortest" or "longest".
     */
    public static String[] mixAudioCommand(String input1, String input2, float volume1, float volume2, String duration, String output) {
        String filter = String.format(Locale.US, "[0:a]volume=%.2f[a0];[1:a]volume=%.2f[a1];[a0][a1]amix=inputs=2:duration=%s[out]", volume1, volume2, duration);
        return new String[]{"-y", "-i", input1, "-i", input2, "-filter_complex", filter, "-map", "[out]", output};
    }

    public static String[] volumeBoosterCommand(String input, int dB, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-af", "volume=" + dB + "dB", output};
    }

    /**
     * Keeps [0, sec].
     */
    public static String[] splitCommand_1(String input, String sec, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-t", sec, output};
    }

    /**
     * Keeps duration seconds from start.
     */
    public static String[] splitCommand_2(String input, String start, String duration, String output) {
        return new String[]{"-y", "-ss", start, "-i", input, "-vn", "-t", duration, output};
    }

    /**
     * Keeps duration seconds from start, as splitCommand_2 does.
     */
    public static String[] copyCommand(String input, String start, String duration, String output) {
        return splitCommand_2(input, start, duration, output);
    }

    public static String[] removePartMergeCommand(String input1, String input2, String output) {
        return new String[]{"-y", "-i", input1, "-i", input2, "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1[out]", "-map", "[out]", output};
    }

    /**
     * Silences [start, end], keeping the length.
     */
    public static String[] muteCommand(String input, int start, int end, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-af", "volume=enable='between(t," + start + "," + end + ")':volume=0", output};
    }

    public static String[] reverseCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-af", "areverse", output};
    }

    /**
     * speed runs from 0.5 to 2.0, the range of one atempo filter.
     */
    public static String[] speedCommand(Context context, String input, float speed, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-af", String.format(Locale.US, "atempo=%.2f", speed), output};
    }

    /**
     * Keeps [start, end]; end is a time, not a duration.
     */
    public static String[] trimeCommand(String input, String start, String end, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-ss", start, "-to", end, output};
    }
}
