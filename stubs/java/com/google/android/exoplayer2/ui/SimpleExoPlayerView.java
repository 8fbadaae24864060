// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the player's view. It draws no video; its controls show when a player is set and on a tap, hide on the next tap or after five seconds, and each change is told to the VisibilityListener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SimpleExoPlayerView extends FrameLayout {

    private static final int SHOW_TIMEOUT_MS = 5000;

    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean controllerVisible;
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            setControllerVisible(false);
        }
    };

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (player != null) {
            setControllerVisible(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (player == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        setControllerVisible(!controllerVisible);
        return true;
    }

    /**
     * Only play/pause here; ExoPlayer's view also handles seek and skip keys.
     */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        if (player == null || event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
        return true;
    }

    private void setControllerVisible(boolean visible) {
        controllerVisible = visible;
        removeCallbacks(hideAction);
        if (visible) {
            postDelayed(hideAction, SHOW_TIMEOUT_MS);
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(visible ? View.VISIBLE : View.GONE);
        }
    }
}
