/*
 * Draws a small floating button over other apps with WindowManager and lets the user drag it. On
 * release the button snaps to the nearer side edge, and after a short countdown it tucks partly
 * off that edge at half opacity. A tap hides the button and opens a web page. Clients bind, get
 * the instance from MyBinder, and must call showSus before the view exists; until then rocket and
 * wm are null. A Timer thread drives the countdown but posts each tick to the main thread, so
 * every view change runs on the UI thread.
 */
package com.midano.qmwallet.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midano.qmwallet.App;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SuspensionWindowService extends Service {
    /**
     * Layout of the floating window; the touch listener, the handler and Sus2Clic all write its x
     * and y.
     */
    private WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams mFastInParams = new WindowManager.LayoutParams();
    private WindowManager wm;

    private ImageView mImg,mImg1,mImg2,mImg3;
    private TextView mTxt,mTxt1,mTxt2,mTxt3;
    private PercentFrameLayout mFramLayout;
    private View rocket;

    /**
     * downX/downY hold where the current touch began, so ACTION_UP can measure the total drag;
     * mPlace is 1 for the left edge and 2 for the right edge.
     */
    private int downX, downY, width_phone,height_phone,mPlace;
    private int WINDOWLEFT=111,WINDOWRIGHT=112;


    private boolean mShowKj;
    /**
     * Countdown in milliseconds; hidePart resets it to 3000 before each countdown, so the 5000
     * here is never counted down.
     */
    private long mTime = 5000;
    private Timer mTimer;
    public static SuspensionWindowService service;

    /**
     * Returns null until showSus has run on some instance.
     */
    public static SuspensionWindowService instance(){
        return service;
    }

    private MyBinder myBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 供绑定方获取当前service实例
     */
    public class MyBinder extends Binder{
        public SuspensionWindowService getService(){
            return SuspensionWindowService.this;
        }
    }
    /**
     * Reads the screen size in pixels once; later snapping and placement use these cached values.
     */
    public void showSus(){
        service = this;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width_phone = display.getWidth();
        height_phone = display.getHeight();
        //初始化在右侧
        mPlace = 2;

        Sus2Clic();
    }

    private void Sus2Clic(){
        //分别是对象宽、高、类型、标记、像素格式
        params.gravity = Gravity.LEFT | Gravity.TOP;
        if(mPlace == 2){
            params.x = width_phone;
            // Integer division: for a 1920 px high screen, 1920/3*2 = 640*2 = 1280, about two
            // thirds down.
            params.y = height_phone/3*2;
        }else if(mPlace ==1){
            params.x = -width_phone;
            params.y = height_phone/3*2;
        }
        params.height = CommonUtils.dip2px(getApplicationContext(),66);
        params.width = CommonUtils.dip2px(getApplicationContext(), 66);
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        params.setTitle("Itcast rocket");
        // The layout and view ids are looked up by name at run time through MResource rather than
        // through R constants.
        rocket = View.inflate(this, MResource.getIdByName(this,"layout","service_layout"), null);
        mImg = ViewHelper.findView(rocket,MResource.getIdByName(this,"id","img"));
        mTxt = ViewHelper.findView(rocket,MResource.getIdByName(this,"id","text"));
        mFramLayout = ViewHelper.findView(rocket,MResource.getIdByName(this,"id","fram_layout"));

        mImg.setImageResource(MResource.getIdByName(this,"drawable","icon_sus_service"));
        regTouch();
        // The touch listener is attached before the view is added, so the first drag is handled.
        wm.addView(rocket, params);
        // Starts the first countdown so the new button tucks in after about three seconds.
        rocket.setTag("1");

        //倒计时结束后贴边半隐藏
        hidePart();
    }

    /**
     * 注册touch事件
     */
    private void regTouch() {
        rocket.setOnTouchListener(new View.OnTouchListener() {
            private int lastX;
            private int lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //event.getRawX()和event.getRawY()在任何情况下总是获取相对于屏幕左上角的坐标
                //event.getX()和event.getY()在任何情况下总是获取相对于控件左上角的坐标
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // lastX/lastY follow the finger step by step for moves, while downX/downY
                        // keep the start point for tap detection.
                        downX = lastX = (int) event.getRawX();
                        downY = lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move restores the full 66 dp frame with no margins and full
                        // opacity, undoing the half-hidden look set by operateTime.
                        int with = CommonUtils.dip2px(App.getInstance(), 66);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(with, with);
                        params2.setMargins(0, 0, 0, 0);
                        mFramLayout.setLayoutParams(params2);

                        mImg.setAlpha(255);


                        // The offset since the previous event is added to the window position, so
                        // the button follows the finger without jumping to it.
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        // 更新参数坐标
                        params.x += dx;
                        params.y += dy;


                        // 更新位置
                        wm.updateViewLayout(rocket, params);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getRawX();
                        int endY = (int) event.getRawY();
                        int dx1 = endX - downX;
                        int dy1 = endY - downY;
                        dx1 = dx1 < 0 ? -dx1 : dx1;
                        dy1 = dy1 < 0 ? -dy1 : dy1;

                        // A release within 20 px of the start on both axes counts as a tap; for
                        // example, down at (500, 800) and up at (510, 812) gives 10 and 12, so
                        // pingAn runs. The button still snaps to an edge below.
                        if (dx1 < 20 && dy1 < 20) {
                            pingAn();
                        }

                        // For a 1080 px wide screen the split is at 540: endX 700 sends
                        // WINDOWLEFT, which puts x at 1080 (right edge), and sets mPlace to 2.
                        if (endX>width_phone/2) {
                            // mShowKj is never set in this class, so it stays false and the snap
                            // always runs.
                            if(!mShowKj){
                                //向右吸附
                                handler.sendEmptyMessage(WINDOWLEFT);
                                //记录当前软件所处位置
                                mPlace=2;
                                hidePart();
                            }
                        } else {
                            if(!mShowKj){
                                //向左吸附
                                handler.sendEmptyMessage(WINDOWRIGHT);

                                mPlace=1;
                                hidePart();
                            }
                        }

                        break;

                    default:
                        break;
                }
                return true;
            }

        });
    }

    public void pingAn() {
        // Hides the whole button (GONE) before opening the page or showing the toast.
        hideSelfService();
        if(!TextUtils.isEmpty(CommonUtils.getUrls(this,"0928"))){
            rightClick(CommonUtils.getUrls(this,"0928"),"平安保险");
        }else{
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"功能开发中...");
        }
    }

    public void rightClick(String url,String Title) {
        // The target is an explicit component, built from the package name in a string resource
        // and a fixed activity class.
        ComponentName comp = new ComponentName(App.getInstance().getResources().getString(MResource.getIdByName(this,"string","packagename")),
                "com.midano.qmwallet.activity.WebViewActivity");
        Intent intent = new Intent();
        intent.setComponent(comp);
        // The activity is started from the application context, not an Activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TopTitle",Title);
        intent.putExtra("url",url);
        intent.putExtra("save_type", 0);
        intent.putExtra("share_type", 0);
        App.getInstance().startActivity(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The window was only added if showSus ran, so removal is guarded by the null check.
        if (wm != null && rocket != null) {
            wm.removeView(rocket);
        }
    }

    public void showSelfService(){
        // Updates the shared WholeConfig flag even when the view does not exist yet.
        WholeConfig.IsServiceShow = true;
        if(rocket!=null){
            rocket.setVisibility(View.VISIBLE);
        }
    }

    public void hideSelfService(){
        WholeConfig.IsServiceShow = false;
        if(rocket!=null){
            rocket.setVisibility(View.GONE);
        }
    }

    private void hidePart() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cancelling any running timer first means a new drag restarts the countdown instead of
        // starting a second one.
        mTimer = new Timer();
        mTime = 3000;

        // The first tick runs at once, then one runs each second. Ticks at 0, 1 and 2 s bring 3000
        // down to 0, so the tuck happens on the tick at about 3 s.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //每隔一秒  run 会自动调用一次
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        operateTime();
                    }
                });
            }
        }, 0, 1000);
    }

    private void operateTime() {
        if (mTime > 0) {
            mTime -=1000;
        } else if (mTime <= 0) {
            // The timer is stopped and cleared before the tuck, so a tick already posted finds
            // mTimer null and does nothing.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
                if(mTime<-1000){

                }else{
                    if(mImg !=null){
                        if(mPlace==1){
                            // At the left edge the frame grows to 70 dp and is shifted 15 dp left,
                            // so part of it goes past the screen edge.
                            int with = CommonUtils.dip2px(App.getInstance(), 70);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with);
                            int width = CommonUtils.dip2px(App.getInstance(), 15);
                            params.setMargins(-width, 0, 0, 0);
                            mFramLayout.setLayoutParams(params);

                            if (mImg != null) {
                                mImg.setAlpha(127);
                            }
                        }else if(mPlace ==2){
                            int with = CommonUtils.dip2px(App.getInstance(), 70);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with);
                            // At the right edge the frame is shifted 25 dp right with a matching
                            // negative right margin, so part of it goes past the right edge.
                            int width = CommonUtils.dip2px(App.getInstance(), 25);
                            params.setMargins(width, 0, -width, 0);
                            mFramLayout.setLayoutParams(params);

                            if (mImg != null) {
                                // 127 is about half of the full alpha 255 that a drag restores.
                                mImg.setAlpha(127);
                            }
                        }

                    }

                }

            }
        }
    }

    /**
     * Created with no Looper argument, so it uses the thread that builds the service. It moves the
     * window to x = width_phone for WINDOWLEFT and to x = 0 for WINDOWRIGHT, then applies the
     * layout.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==WINDOWLEFT){
                params.x = width_phone;
            }else if (msg.what==WINDOWRIGHT){
                params.x = 0;
            }
            wm.updateViewLayout(rocket, params);
        }
    };
}
