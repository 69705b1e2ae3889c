// Stand-in for androidx.media3.exoplayer.ExoPlayer (media3-exoplayer). No decoding and no sound: prepare() loads the
// media item's header on a worker thread and reads the length from it (RIFF/WAVE), then the player reports its states
// to its listeners on the looper it was built on, and its position runs on the system clock while it plays. When the
// system property game.server.base is set, it replaces the scheme, host and port of an http(s) URI, so no request
// leaves the machine.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

public class ExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnded;
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private long playingSince = -1;
    private float volume = 1f;

    private ExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static final class Builder {
        /**
         * The context is ignored here, while Media3 uses it to build renderers and media sources.
         */
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        positionMs = 0;
        durationMs = TIME_UNSET;
        playingSince = -1;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        stopClock();
        this.playWhenReady = playWhenReady;
        startClock();
    }

    public void seekTo(int mediaItemIndex, long positionMs) {
        stopClock();
        this.positionMs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        startClock();
    }

    public void prepare() {
        // With no media item the player stays IDLE here, while Media3 moves an empty playlist to
        // ENDED.
        if (state != STATE_IDLE || mediaItem == null || released) return;
        setState(STATE_BUFFERING);
        final String uri = String.valueOf(mediaItem.localConfiguration.uri);
        new Thread(() -> {
            try {
                long length = readLengthMs(uri);
                handler.post(() -> {
                    if (released) return;
                    durationMs = length;
                    setState(STATE_READY);
                    handler.post(this::startClock); // after the listeners have heard READY
                });
            } catch (PlaybackException e) {
                handler.post(() -> fail(e));
            } catch (IOException e) {
                // Every IOException gets ERROR_CODE_IO_UNSPECIFIED, while Media3 gives distinct
                // codes such as a failed network connection, a bad HTTP status or a missing file.
                handler.post(() -> fail(new PlaybackException("Source error: " + e, e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)));
            }
        }, "ExoPlayer:Loader").start();
    }

    public void release() {
        stopClock();
        released = true;
        state = STATE_IDLE;
        listeners.clear();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playingSince >= 0) position += SystemClock.uptimeMillis() - playingSince;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getContentDuration() {
        return durationMs;
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY && !released;
    }

    /**
     * Always 1 here, since this stub has no setVolume, unlike Media3.
     */
    public float getVolume() {
        return volume;
    }

    private void startClock() {
        if (!isPlaying() || playingSince >= 0) return;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(endCheck, Math.max(0, durationMs - positionMs));
    }

    private void stopClock() {
        if (playingSince < 0) return;
        positionMs = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(endCheck);
    }

    private void checkEnded() {
        if (!isPlaying()) return;
        long left = durationMs - getCurrentPosition();
        if (left > 0) {
            handler.postDelayed(endCheck, left);
            return;
        }
        stopClock();
        setState(STATE_ENDED);
    }

    private void fail(PlaybackException error) {
        if (released) return;
        stopClock();
        setState(STATE_IDLE);
        for (Listener listener : listeners) listener.onPlayerError(error);
    }

    private void setState(int newState) {
        state = newState;
        for (Listener listener : listeners) {
            handler.post(() -> {
                if (!released && listeners.contains(listener)) listener.onPlaybackStateChanged(newState);
            });
        }
    }

    // Reads the RIFF/WAVE header: the byte rate of the "fmt " chunk and the size of the "data" chunk give the length.
    private static long readLengthMs(String uri) throws IOException, PlaybackException {
        String base = System.getProperty("game.server.base");
        if (base != null && !base.isEmpty() && uri.matches("(?i)^https?://.*")) {
            uri = uri.replaceFirst("^[a-zA-Z]+://[^/?#]*", Matcher.quoteReplacement(base.replaceAll("/+$", "")));
        }
        try (InputStream in = new URL(uri).openStream(); DataInputStream data = new DataInputStream(in)) {
            byte[] id = new byte[4];
            data.readFully(id);
            data.skipBytes(4);
            byte[] wave = new byte[4];
            data.readFully(wave);
            if (!"RIFF".equals(new String(id, "US-ASCII")) || !"WAVE".equals(new String(wave, "US-ASCII"))) {
                throw new PlaybackException("Unsupported container: " + uri, null,
                        PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED);
            }
            long byteRate = 0;
            while (true) {
                data.readFully(id);
                long size = littleEndian(data) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    data.skipBytes(8);
                    byteRate = littleEndian(data) & 0xffffffffL;
                    skip(data, size - 12);
                } else if (chunk.equals("data")) {
                    if (byteRate == 0) break;
                    return size * 1000 / byteRate;
                } else {
                    skip(data, size + (size & 1));
                }
            }
            throw new PlaybackException("Malformed WAVE header: " + uri, null,
                    PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED);
        }
    }

    private static int littleEndian(DataInputStream data) throws IOException {
        return Integer.reverseBytes(data.readInt());
    }

    private static void skip(DataInputStream data, long count) throws IOException {
        while (count > 0) {
            long skipped = data.skip(count);
            if (skipped <= 0) {
                if (data.read() < 0) throw new EOFException();
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
