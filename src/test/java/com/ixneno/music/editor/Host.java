package com.ixneno.music.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run, what a phone does outside the app: it makes songs (Debian's ffmpeg), puts them on
 * the device (MediaStore), decodes media for the shadowed MediaPlayer and MediaMetadataRetriever (ffprobe),
 * taps "Allow", and waits for the app's background work.
 */
public final class Host {
    public static final String FFMPEG = System.getProperty("ffmpeg.path", "ffmpeg");
    private static long modified = 1_700_000_000L;

    private Host() {
    }

    /** Call before each run: the shadows' static state is reset between tests. */
    public static void start() {
        // a FileDescriptor that the app opens is keyed by its file's path, like a path source
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                Field f = java.io.FileDescriptor.class.getDeclaredField("fd");
                f.setAccessible(true);
                return Files.readSymbolicLink(new File("/proc/self/fd/" + f.getInt(fd)).toPath()).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(duration(measure(ds)), 0));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A song of a sine tone, made with ffmpeg: mp3, m4a, wav ... by the name's extension, or mp4 (with video). */
    public static File song(String name, double seconds, int hz) throws Exception {
        File dir = Files.createTempDirectory("songs").toFile();
        File f = new File(dir, name);
        List<String> cmd = new ArrayList<>(List.of(FFMPEG, "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=" + hz + ":sample_rate=44100:duration=" + seconds));
        if (name.endsWith(".mp4")) {
            cmd.addAll(List.of("-f", "lavfi", "-i", "color=c=blue:s=64x64:d=" + seconds, "-pix_fmt", "yuv420p", "-shortest"));
        }
        cmd.addAll(List.of("-ac", "2", "-metadata", "title=" + name.replaceAll("\\..*", ""), f.getPath()));
        run(cmd.toArray(new String[0]));
        return f;
    }

    /** Puts a file on the device as the phone's media scanner would, and returns its content URI. */
    public static Uri put(File file) throws Exception {
        boolean video = file.getName().endsWith(".mp4");
        ContentResolver resolver = app().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.TITLE, file.getName().replaceAll("\\.[^.]*$", ""));
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? "Movies/" : "Music/");
        v.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                file.getName().replaceAll(".*\\.", "")));
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.DURATION, duration(measure(file.getPath())));
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified++);
        Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        }
        return uri;
    }

    /** The file behind a content URI, or the path itself. */
    public static String path(String source) {
        if (!source.startsWith("content:")) {
            return source;
        }
        try (Cursor c = app().getContentResolver().query(Uri.parse(source),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : source;
        }
    }

    /** What a phone's decoder tells of a data source: MediaMetadataRetriever keys and values. */
    static Map<Integer, String> measure(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return measure(path((String) f.get(ds)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<Integer, String> measure(String path) {
        Map<Integer, String> m = new HashMap<>();
        for (String line : probe(path, "format=duration:format_tags=album,track,disc:stream=codec_type").split("\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) {
                continue;
            }
            switch (kv[0].replace("TAG:", "")) {
                case "duration": m.put(MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(Math.round(Double.parseDouble(kv[1]) * 1000))); break;
                case "codec_type": if (kv[1].equals("video")) m.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes"); break;
                case "album": m.put(MediaMetadataRetriever.METADATA_KEY_ALBUM, kv[1]); break;
                case "track": m.put(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, kv[1]); break;
                case "disc": m.put(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, kv[1]); break;
                default:
            }
        }
        return m;
    }

    static int duration(Map<Integer, String> m) {
        return Integer.parseInt(m.getOrDefault(MediaMetadataRetriever.METADATA_KEY_DURATION, "0"));
    }

    /** ffprobe's key=value lines of a file: e.g. probe(p, "format=duration:format_tags"). */
    public static String probe(String path, String entries) {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=noprint_wrappers=1", path);
    }

    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's io threads and ffmpeg run meanwhile). */
    public static void until(BooleanSupplier done, long seconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper and the app's background loads (images, lists) run for a moment. */
    public static void settle() {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(1500);
        until(() -> System.nanoTime() > end, 10);
    }

    /** The screen that an activity started last, as the system would bring it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a PNG of the screen, as drawn, and its visible texts, to dir/name.png and dir/name.txt. */
    public static void shot(Activity a, File dir, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(), texts(a));
    }

    /** The texts that a screen shows, top to bottom. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The media retriever as a phone's decoder: any source is measured when it is set. */
    @org.robolectric.annotation.Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource ds) {
            measure(ds).forEach((key, value) -> addMetadata(ds, key, value));
            super.setDataSource(ds);
        }
    }

    /** The host's media player, as a phone's: it keeps the playback params (speed) that an app sets. */
    @org.robolectric.annotation.Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @org.robolectric.annotation.Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @org.robolectric.annotation.Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }
    }
}
