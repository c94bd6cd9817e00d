// Stand-in for ijkplayer's IMediaPlayer (not available here).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    String getDataSource();

    boolean isPlaying();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
