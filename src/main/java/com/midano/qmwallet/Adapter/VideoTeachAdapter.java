/*
 * Shows a list of video entries, each row with a cover image, two text lines, a share button and a
 * tap area that opens playback. getView caches the row's views in a ViewHolder tag, then sets the
 * divider, texts and cover, and attaches click listeners bound to the row's Video. When an entry
 * has no cover URL, a background thread reads a frame from the video URL. It hands that frame back
 * to the UI thread through the image view's post, and the view's tag drops frames meant for rows
 * that were reused in the meantime. The share button builds a share dialog through initTG.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.midano.qmwallet.bean.VideoTeachOutBean;
import com.midano.qmwallet.friends.utils.UiUtils;
import com.midano.qmwallet.home.PlayActivity;
import com.midano.qmwallet.utils.DtoB;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoTeachAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, and it must not be null because getCount calls size on it.
     */
    ArrayList<VideoTeachOutBean.Video> mListUse;
    public VideoTeachAdapter(Context context, ArrayList<VideoTeachOutBean.Video> list){
        mContext = context;
        mListUse = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and asks the list view to rebind its rows.
     */
    public void setData(ArrayList<VideoTeachOutBean.Video> list){
        this.mListUse = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListUse.size();
    }

    @Override
    public Object getItem(int position) {
        return mListUse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are inflated only when no recycled view is offered; the holder kept in the tag lets
        // later binds skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout" , "item_video_teach"),null);
            holder = new ViewHolder();
            holder.line = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id" ,"line"));
            holder.title = (TextView)ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id" ,"video_title"));
            holder.face = (ImageView)ViewHelper.findView(convertView,MResource.getIdByName(mContext, "id" ,"back_imag"));
            holder.content = (TextView)ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id" ,"content"));
            holder.share_img = (ImageView)ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id" ,"share_img"));
            holder.out_layout = (PercentFrameLayout)ViewHelper.findView(convertView,MResource.getIdByName(mContext, "id" ,"out_layout"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The divider is hidden for position 0 only, so the list does not open with a line, and it
        // is shown again when a row is reused at a later position.
        if (position == 0){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Declared final because the frame thread and both click listeners capture it.
        final VideoTeachOutBean.Video video = mListUse.get(position);
        if (video != null){
            // The describe field fills the title view and the title field fills the content view,
            // each written only when non-empty.
            if (!TextUtils.isEmpty(video.getDescribe())){
                holder.title.setText(video.getDescribe());
            }
            if (!TextUtils.isEmpty(video.getTitle())){
                holder.content.setText(video.getTitle());
            }

            String imgUrl = video.getImgUrl();
            final ImageView face = holder.face;
            // The row's video, so that a frame read for a row that has been reused since is dropped.
            face.setTag(video);
            // When there is no cover URL, the first frame is read from the video URL on a
            // background thread and shown on the UI thread.
            if (!TextUtils.isEmpty(imgUrl)){
                //封面图
                Picasso.with(mContext).load(imgUrl).into(holder.face);
            }else {
                //获取网络视频第一帧
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each bind of a row without a cover starts its own thread and
                            // retriever, so scrolling back to such a row reads the frame again.
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            String netVideoPath = video.getVidelUrl();
                            // IllegalArgumentException is caught (and release's IOException). On that
                            // path release() is skipped, because it comes after the statement that throws.
                            media.setDataSource(netVideoPath, new HashMap());

                            // Reached only after setDataSource returns; the bitmap is final so the
                            // posted Runnable can read it.
                            final Bitmap bitmap = media.getFrameAtTime();
                            // post queues the Runnable on the UI thread, the only thread allowed
                            // to change the ImageView.
                            face.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (face.getTag() == video) {
                                        face.setImageBitmap(bitmap);
                                    }
                                }
                            });
                            media.release();
                        } catch (IllegalArgumentException | java.io.IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            // Listeners are set again on every bind, replacing those of the row's previous
            // position; the share text joins title and describe with a hyphen.
            holder.share_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTG(video.getVidelUrl(),video.getTitle()+"-"+video.getDescribe());
                }
            });

            // PlayActivity receives the video URL under the extra key url.
            holder.out_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext,PlayActivity.class).putExtra("url",video.getVidelUrl()));
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        View line;
        TextView title;
        ImageView face;
        TextView content;
        ImageView share_img;
        PercentFrameLayout out_layout;
    }

    /**
     * Builds and shows a OnekeyShare dialog with five platforms hidden, the app name plus a suffix
     * as title, the service_tg string as the title link, des as text, the app logo as the image
     * and url as the shared link.
     */
    private void initTG(String url,String des){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //隐藏平台
        oks.addHiddenPlatform(TencentWeibo.NAME);
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.addHiddenPlatform(QQ.NAME);
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(QZone.NAME);
        // 分享标题
        oks.setTitle(mContext.getString(MResource.getIdByName(mContext, "string", "app_name")) + "-视频分享");
        // 标题链接
        oks.setTitleUrl(mContext.getString(MResource.getIdByName(mContext, "string", "service_tg")));
        // 分享文本
        oks.setText(des);

        // Context.getDrawable needs API level 21. The logo is turned into a bitmap and written to
        // a file named after the drawable's numeric resource id, because setImagePath takes a file
        // path.
        Drawable drawable = mContext.getDrawable(MResource.getIdByName(mContext, "drawable", "logo"));
        Bitmap bitmap = DtoB.byD(drawable);
        File file = DtoB.saveBitmap(UiUtils.getContext(), bitmap, MResource.getIdByName(UiUtils.getContext(), "drawable", "logo") + "");
        //分享图片位置
        oks.setImagePath(file.getAbsolutePath().toString());
        //分享链接
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(UiUtils.getContext());
    }

}
