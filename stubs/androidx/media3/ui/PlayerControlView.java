// Stand-in for androidx.media3.ui.PlayerControlView (media3-ui): only its progress listener interface is used.
package androidx.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class PlayerControlView extends FrameLayout {
    public PlayerControlView(Context context) {
        super(context);
    }

    public interface ProgressUpdateListener {
        void onProgressUpdate(long position, long bufferedPosition);
    }
}
