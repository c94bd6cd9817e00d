// Stand-in for ijkplayer's VideoView (not available here): a surface that takes a stream path, reports it prepared on the main thread and plays or pauses it.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private String path;
    private boolean prepared;
    private boolean playRequested;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Opens the path; start() before or after preparation plays it. */
    public void setVideoPath(final String path) {
        this.path = path;
        prepared = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(VideoView.this.path) && !prepared) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(VideoView.this);
                    }
                }
            }
        });
    }

    /** Opens the path again, from where the server now streams. */
    public void reload(String path) {
        setVideoPath(path);
    }

    public void start() {
        playRequested = true;
    }

    public void pause() {
        playRequested = false;
    }

    public boolean canPause() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        return prepared && playRequested;
    }

    @Override
    public String getDataSource() {
        return path;
    }
}
