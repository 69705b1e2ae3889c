// Stand-in for androidx.media3.common.PlaybackException (media3-common): a playback failure with its error code.
package androidx.media3.common;

public class PlaybackException extends Exception {
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;
    public static final int ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED = 3003;

    /**
     * Media3 also keeps a timestampMs field; this stub has none.
     */
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "PlaybackException: " + errorCode + " " + getMessage();
    }
}
