/*
 * Plays an audio attachment passed in the hosting activity's intent and shows its icon, title and
 * description, with a play/pause button and a seek bar. obtainRootView inflates the layout, binds
 * the widgets and then runs initData. initData prepares the shared MediaPlayer and starts playback
 * when storage permission is already granted; otherwise onRequestPermissionsResult does both later
 * when it is called with request code 1. While playing, a java.util.Timer polls the player every
 * 500 ms to move the seek bar; dragging the bar pauses that polling and seeks the player on
 * release. onDestroy stops and releases the player and cancels the timer.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.myview.XCRoundRectImageView;
import com.midano.qmwallet.utils.IndicatorSeekBar;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class AudioView extends BaseView implements View.OnClickListener {
    public static AudioView mThis;
    private View mView;
    private XCRoundRectImageView mImgAudio;
    private TextView mTitle;
    private ImageView mImgBtn;
    private IndicatorSeekBar mSeekBar;
    private TextView mRemark;
    private KnowledgeOutBean.AnnexOutBean mBean;
    private LayoutInflater mInflater;
    private Timer timer;
    /**
     * Created up front so play and the seek listener always have a player to call; setmMediaPlayer
     * can replace it, and onDestroy sets it to null.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Play/pause toggle read by play: 0 means the next press starts playback, 1 means the next
     * press pauses.
     */
    private int mType = 0;
    /**
     * True while the user drags the seek bar, and set again by onDestroy, so the timer task stops
     * writing progress.
     */
    private boolean isSeekBarChanging;
    SimpleDateFormat format;

    public static AudioView getInstance() {
        return mThis;
    }

    public void setmMediaPlayer(MediaPlayer mMediaPlayer) {
        this.mMediaPlayer = mMediaPlayer;
    }

    /**
     * Finishes the hosting activity with result code 1 and an empty "data" extra; mContext must be
     * an Activity or the casts throw ClassCastException.
     */
    public void sureReturn() {
        Intent data = new Intent();
        data.putExtra("data", "");
        ((Activity) mContext).setResult(1, data);
        ((Activity) mContext).finish();
    }

    public AudioView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_audio, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTitle = (TextView) ViewHelper.findView(mView, R.id.tv_title);
        mImgAudio = (XCRoundRectImageView) ViewHelper.findView(mView, R.id.img_audio);
        mImgBtn = (ImageView) ViewHelper.findView(mView, R.id.img_btn);
        mSeekBar = (IndicatorSeekBar) ViewHelper.findView(mView, R.id.indicator_seek_bar);
        mRemark = (TextView) ViewHelper.findView(mView, R.id.tv_remark);
        ViewHelper.setOnClickListener(mView, R.id.img_btn, this);
    }

    private void initData() {
        // The attachment comes as a Serializable extra under "AnnexOutBean"; when it is absent the
        // three widgets keep their layout defaults.
        mBean = (KnowledgeOutBean.AnnexOutBean) ((Activity) mContext).getIntent().getSerializableExtra("AnnexOutBean");
        if (mBean != null) {
            // 图片
            if (!TextUtils.isEmpty(mBean.getIconUrl())) {
                Picasso.with(mContext).load(mBean.getIconUrl()).into(mImgAudio);
            }

            // 标题
            if (!TextUtils.isEmpty(mBean.getTitle())) {
                mTitle.setText(mBean.getTitle());
            } else {
                mTitle.setText("");
            }

            // 简介
            if (!TextUtils.isEmpty(mBean.getExplain())) {
                mRemark.setText(mBean.getExplain());
            } else {
                mRemark.setText("");
            }
        }


        format = new SimpleDateFormat("mm:ss");


        // Request code 1 here must match the case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initMediaPlayer();
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {  //拖动条开始拖动的时候调用
                isSeekBarChanging = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { //拖动条停止拖动的时候调用
                // Clearing the flag lets the next timer tick resume from the new position;
                // progress is in milliseconds because the bar's max is the track duration.
                isSeekBarChanging = false;
                //设置播放的精度
                mMediaPlayer.seekTo(seekBar.getProgress());   //跟随滚动条进行播放
            }
        });


        // play runs right after the permission check only when the permission is already granted;
        // otherwise it runs once the pending request is granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            play();
        }
    }


    private void initMediaPlayer() {
        try {
            // prepare() is synchronous, so this call blocks until the source at the file URL is
            // ready; any exception is only printed and leaves the player unprepared.
            mMediaPlayer.setDataSource(mBean.getFileUrl());
            mMediaPlayer.prepare();
            // Looping keeps the track restarting at the end, so playback stops only through pause
            // or onDestroy.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int time = mMediaPlayer.getDuration();
                    String time1 = time + "";//毫秒为单位
                    // The bar's range equals the duration in milliseconds, the same unit
                    // getCurrentPosition returns to the timer task.
                    mSeekBar.setMax(mMediaPlayer.getDuration());   //根据播放时长设置进度条的最大值
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn:
                play();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses start or pause from mType, not from the player's state; the isPlaying checks only
     * skip a start on a running player or a pause on a stopped one.
     */
    private void play() {
        if (mType == 0) {
            mImgBtn.setImageResource(R.drawable.icon_play);

            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();

                // Cancelling the earlier timer before creating a new one keeps one polling task
                // alive across repeated pause and resume.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new java.util.Timer();
                // Runs at once and then every 500 ms on the timer's own thread until it is
                // cancelled here or in onDestroy.
                timer.schedule(new TimerTask() {
                    private Runnable updateUI = new Runnable()            ////定义在UI线程中执行的线程
                    {
                        @Override
                        public void run() {

                        }
                    };

                    @Override
                    public void run() {  //进度条播放依赖于时间线程
                        if (!isSeekBarChanging) {//当seekBar不在改变的时候才进行的
                            mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());  // 设置当前的进度条
                            ((Activity) mContext).runOnUiThread(updateUI);
                        }

                    }
                }, 0, 500);
            }

            mType = 1;
        } else if (mType == 1) {
            mImgBtn.setImageResource(R.drawable.icon_pause);

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }

            mType = 0;

        }


    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is read because one permission was requested; on grant
                // this prepares and starts playback, like the already-granted path in initData.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMediaPlayer();
                    play();
                } else {
                    Toast.makeText(mContext, "denied access", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    /**
     * Raising the flag first makes any pending timer tick skip the player before it is released
     * and set to null.
     */
    public void onDestroy() {
        isSeekBarChanging = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
