// Stand-in for the video player SDK's player: plays through android.media.MediaPlayer and reports its events to the listeners set on it.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    // States as onStateChanged reports them.
    private static final int IDLE = 0, INITIALIZED = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, STOPPED = 5, COMPLETION = 6, ERROR = 7;
    private final Context context;
    private final MediaPlayer mp = new MediaPlayer();
    private boolean autoPlay, prepared;
    private String uri;
    private SurfaceHolder display;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnRenderingStartListener renderingListener;
    private OnLoadingStatusListener loadingListener;
    private OnStateChangedListener stateListener;

    AliPlayer(Context context) {
        this.context = context;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            state(PREPARED);
            if (preparedListener != null) preparedListener.onPrepared();
            if (autoPlay) {
                start();
                if (infoListener != null) infoListener.onInfo(new InfoBean(InfoCode.AutoPlayStart));
            }
        });
        mp.setOnCompletionListener(p -> {
            state(COMPLETION);
            if (completionListener != null) completionListener.onCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            error(what, "播放出错：" + what + "/" + extra);
            return true;
        });
        // Buffering raises only onLoadingBegin and onLoadingEnd here, and onLoadingProgress is
        // never called, unlike the SDK player, which reports loading percent and speed while it
        // buffers.
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && renderingListener != null) renderingListener.onRenderingStart();
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && loadingListener != null) loadingListener.onLoadingBegin();
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && loadingListener != null) loadingListener.onLoadingEnd();
            return false;
        });
    }

    private void state(int s) {
        if (stateListener != null) stateListener.onStateChanged(s);
    }

    private void error(int code, String msg) {
        prepared = false;
        state(ERROR);
        if (errorListener != null) errorListener.onError(new ErrorInfo(code, msg));
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public void setDataSource(UrlSource source) { uri = source.getUri(); }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        mp.setDisplay(holder);
    }

    // MediaPlayer redraws its surface by itself.
    public void redraw() {
    }

    public void prepare() {
        prepared = false;
        mp.reset();
        state(IDLE);
        try {
            mp.setDataSource(context, Uri.parse(uri));
            state(INITIALIZED);
            mp.setDisplay(display);
            mp.prepareAsync();
        } catch (Exception e) {
            error(-1, "无法打开视频：" + e.getMessage());
        }
    }

    public void start() {
        if (prepared) {
            mp.start();
            state(STARTED);
        }
    }

    public void pause() {
        if (prepared && mp.isPlaying()) {
            mp.pause();
            state(PAUSED);
        }
    }

    public void stop() {
        if (prepared) {
            mp.stop();
            prepared = false;
            state(STOPPED);
        }
    }

    public void release() { mp.release(); }

    public void seekTo(long ms) {
        if (prepared) mp.seekTo((int) ms);
    }

    public long getDuration() { return prepared ? mp.getDuration() : 0; }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }

    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }

    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    public void setOnRenderingStartListener(OnRenderingStartListener l) { renderingListener = l; }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { loadingListener = l; }

    public void setOnStateChangedListener(OnStateChangedListener l) { stateListener = l; }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mp.setOnVideoSizeChangedListener((p, w, h) -> l.onVideoSizeChanged(w, h));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mp.setOnSeekCompleteListener(p -> l.onSeekComplete());
    }

    // This player takes no snapshots, shows no subtitles and has one track, so these never fire.
    public void setOnSnapShotListener(OnSnapShotListener l) {
    }

    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l) {
    }

    public void setOnTrackChangedListener(OnTrackChangedListener l) {
    }
}
