// Stand-in for the PLDroid player SDK: decodes nothing; reports prepared once a path is set.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    interface MediaPlayerControl {
    }

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    default void setEnabled(boolean enabled) {
    }

    void setAnchorView(View view);
}
