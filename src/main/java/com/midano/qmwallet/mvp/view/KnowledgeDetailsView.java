/*
 * Shows a knowledge product from the "bean" intent extra and lists its annex entries, each of
 * which can be played or paused through one looping MediaPlayer owned by this view. Play and pause
 * taps arrive through CourseListAdapter's callback and need WRITE_EXTERNAL_STORAGE before a source
 * is prepared. When the permission is missing, onRequestPermissionsResult prepares the remembered
 * mFileUrl once request 1 is answered. Tapping a row itself greys it, opens AudioActivity for
 * request code 1 and pauses local playback, and onActivityResult clears the selection marks when
 * that returns result 1. onDestroy releases the player.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midano.qmwallet.Adapter.CourseListAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.AudioActivity;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.MyListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class KnowledgeDetailsView extends BaseView implements View.OnClickListener,  CourseListAdapter.OnUpgradeClick {
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private TextView mTitle,mRemark;
    private ImageView mImagBg;
    private MyListView mListView;
    private View mView;
    private KnowledgeOutBean mBean;
    private MediaPlayer mMediaPlayer;
    /**
     * mPreparing is true between prepareAsync and onPrepared; mPlayWhenReady decides whether
     * onPrepared starts playback, set by play taps and cleared by pause and row taps.
     */
    private boolean mPreparing, mPlayWhenReady;
    /**
     * After addAll, both lists hold the same element objects, so setGray or setSelect called
     * through one list also shows up in the other.
     */
    private ArrayList<KnowledgeOutBean.AnnexOutBean> mAnnexOutBean=new ArrayList();
    private ArrayList<KnowledgeOutBean.AnnexOutBean> mListUse=new ArrayList();
    /**
     * mFileUrl is the URL chosen by the latest tap; mFirstUrl is the URL last handed to the
     * player, compared in initMediaPlayer to decide whether reset runs.
     */
    String mFileUrl,mFirstUrl="hghjkg";
    /**
     * Set in obtainRootView, so getInstance returns null before the first view is built and the
     * most recently built one afterwards.
     */
    private static KnowledgeDetailsView mThis;

    public static KnowledgeDetailsView getInstance() {
        return mThis;
    }

    private CourseListAdapter mAdapter;

    public KnowledgeDetailsView(Context context) {
        super(context);
        // Created up front so every tap finds a player; onDestroy releases it and sets it to null.
        mMediaPlayer=new MediaPlayer();
    }

    @Override
    public View obtainRootView() {
        mThis=this;
        mView = mInflater.inflate(R.layout.activity_knowledge_details, null);
        // initView binds mListView and the other views that initData fills, so this order matters.
        initView();
        initData();
        return mView;
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    private void initView() {
        mImagBg = (ImageView) ViewHelper.findView(mView, R.id.img_bg);
        mTitle = (TextView) ViewHelper.findView(mView, R.id.tv_title);
        mRemark = (TextView) ViewHelper.findView(mView, R.id.tv_remark);
        mListView = (MyListView) ViewHelper.findView(mView, R.id.listview);
        ViewHelper.setOnClickListener(mView, R.id.btn, this);
        ViewHelper.setOnClickListener(mView,R.id.img_back,this);
    }

    private void initData() {
        mBean = (KnowledgeOutBean) ((Activity) mContext).getIntent().getSerializableExtra("bean");
        if (mBean!=null){
            if (!TextUtils.isEmpty(mBean.getIcon())){
                // The icon is loaded only when a URL is present; otherwise the layout's own image
                // stays.
                Picasso.with(mContext).load(mBean.getIcon()).into(mImagBg);
            }
            if (!TextUtils.isEmpty(mBean.getProductName())){
                mTitle.setText(mBean.getProductName());
            }else {
                mTitle.setText("");
            }
            if (!TextUtils.isEmpty(mBean.getRemark())){
                mRemark.setText(mBean.getRemark());
            }else {
                mRemark.setText("");
            }
            // When the annex list is null or empty, no adapter is set and mAdapter stays null.
            mAnnexOutBean=mBean.getAnnex();
            if (mAnnexOutBean!=null&&mAnnexOutBean.size()>0){
                mListUse.addAll(mAnnexOutBean);
                // Clears the grey mark on every entry so all rows start unmarked on first display.
                for (int i = 0; i < mAnnexOutBean.size(); i++) {
                    mListUse.get(i).setGray(false);
                }
                mAdapter=new CourseListAdapter(mContext,mListUse);
                mAdapter.setOnUpgradeClick(this);
                mListView.setAdapter(mAdapter);

            }

        }
        // Installed even when mBean is null or has no annex entries.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mAnnexOutBean, and request code 1 matches the check
                // in onActivityResult.
                KnowledgeOutBean.AnnexOutBean mAnnexBean = mAnnexOutBean.get(position);
                mAnnexBean.setGray(true);
                mAdapter.setData(mAnnexOutBean,position);
                ((Activity) mContext).startActivityForResult(new Intent(mContext,AudioActivity.class)
                        .putExtra("AnnexOutBean",mAnnexBean),1);
                // Cleared before pausing so that a preparation still running does not start
                // playback once AudioActivity is in front.
                mPlayWhenReady=false;
                if (mMediaPlayer.isPlaying()){
                    mMediaPlayer.pause();
                }

            }
        });
    }

    /**
     * reset() is needed before pointing the player at a new URL; the source is prepared
     * asynchronously and started once ready if playback is still wanted, and any failure is only
     * logged.
     */
    private void initMediaPlayer(String fileUrl) {

        try {
            if (!mFirstUrl.equals(fileUrl)){
                /*重新设置url，使用 reset()*/
                mMediaPlayer.reset();
            }
            // The prepared listener is replaced on every call and reads mPlayWhenReady only when
            // preparation finishes, so a pause tap in between cancels the start.
            mMediaPlayer.setDataSource(fileUrl);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPreparing=false;
                    if (mPlayWhenReady){
                        mp.start();
                    }
                }
            });
            // Set before prepareAsync so the check in onClickPlay right after this call sees a
            // preparation pending.
            mPreparing=true;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the back image has an action here: it finishes the host activity.
        if (id==R.id.img_back){
            ((Activity)mContext).finish();
        }
    }

    @Override
    public void onClickPlay(int position) {
        // An entry with an empty URL keeps the previous mFileUrl, so the last chosen source is
        // prepared again.
        KnowledgeOutBean.AnnexOutBean annexOutBean = mAnnexOutBean.get(position);
        if (!TextUtils.isEmpty(annexOutBean.getFileUrl())){
            mFileUrl=annexOutBean.getFileUrl();
        }
        // Without the permission the player is not prepared on this tap;
        // onRequestPermissionsResult prepares and starts it later.
        mPlayWhenReady=true;
        if (ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initMediaPlayer(mFileUrl);
            mFirstUrl=mFileUrl;
            // Starts directly only when no preparation is pending; on the normal path onPrepared
            // does the start because mPlayWhenReady is already true.
            if (!mPreparing && !mMediaPlayer.isPlaying()){
                mMediaPlayer.start();
            }
        }
        // Selection is exclusive: every entry is cleared, then the tapped one is marked selected
        // and grey before the list and position go to the adapter.
        for (int i = 0; i < mAnnexOutBean.size(); i++) {
            mAnnexOutBean.get(i).setSelect(false);
        }
        mAnnexOutBean.get(position).setSelect(true);
        mAnnexOutBean.get(position).setGray(true);
        mAdapter.setData(mAnnexOutBean,position);
    }

    @Override
    public void onClickPause(int position) {
        // Cleared first so that a preparation still pending will not start playback.
        mPlayWhenReady=false;
        KnowledgeOutBean.AnnexOutBean annexOutBean = mAnnexOutBean.get(position);
        if (!TextUtils.isEmpty(annexOutBean.getFileUrl())){
            mFileUrl=annexOutBean.getFileUrl();
        }
        if (ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // With the permission granted, the player is pointed at the entry's URL again; it is
            // then paused only if it is still playing.
            initMediaPlayer(mFileUrl);
            mFirstUrl=mFileUrl;
        }
        if (mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // On a grant, the URL saved by the last tap is prepared, and playback starts only if
            // that tap was a play tap.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMediaPlayer(mFileUrl);
                mFirstUrl=mFileUrl;
            } else {
                Toast.makeText(mContext, "denied access", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void onDestroy(){
        // The null check lets this run more than once; after it, no play or pause callback may
        // reach this view, because they use the player field directly.
        if(mMediaPlayer!=null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 1 is the one used for AudioActivity; only result code 1 clears the
        // selection marks, and the adapter is then given position 0.
        if (requestCode==1&&resultCode==1){
            for (int i = 0; i < mAnnexOutBean.size(); i++) {
                mAnnexOutBean.get(i).setSelect(false);
            }
            mAdapter.setData(mAnnexOutBean,0);
        }
    }

}
