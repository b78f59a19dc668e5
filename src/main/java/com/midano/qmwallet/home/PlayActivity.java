/*
 * Plays the video at the url extra in a VideoView with a playback controller and starts at once.
 * When the extra is missing or empty, no source is set and the view stays blank.
 */
package com.midano.qmwallet.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.BaseActivity;

/**
 * Plays a tutorial video; the "url" extra is the video's address.
 */
public class PlayActivity extends BaseActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        setTitle("视频播放", "", true);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the screen goes away. This runs even when
        // no url was ever set.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
