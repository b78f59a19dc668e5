/*
 * Collects a handwritten signature and returns it to the caller as JPEG bytes. Commit requires the
 * drawing view to report a touch, snapshots the content frame through its drawing cache,
 * compresses the snapshot and finishes with result code 1 and a "signature_result" extra. Back
 * finishes without setting a result, and clear wipes the drawing.
 */
package com.pos.fuyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pos.fuyu.utils.ResourceUtil;
import com.pos.fuyu.widgets.LinePathView;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends Activity {

    LinePathView mLPV;
    LinearLayout mBottomLL;
    FrameLayout mContentFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_signature"));
        initView();
    }

    //初始化视图
    private void initView() {
        mLPV = findViewById(ResourceUtil.getId(this, "mLPV"));
        mBottomLL = findViewById(ResourceUtil.getId(this, "mBottomLL"));
        mContentFL = findViewById(ResourceUtil.getId(this, "mContentFL"));
        findViewById(ResourceUtil.getId(this, "mBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult returns RESULT_CANCELED, which ProcessActivity
                // answers by showing its PIN dialog again.
                finish();
            }
        });

        findViewById(ResourceUtil.getId(this, "mClear")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLPV.clear();
            }
        });

        findViewById(ResourceUtil.getId(this, "mCommit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSignature();
            }
        });
    }

    //签名
    private void doSignature() {
        if (mLPV.getTouched()) {
            // The bottom bar is hidden before the snapshot and shown again only if the capture
            // fails; on success the screen finishes.
            mBottomLL.setVisibility(View.GONE);
            Bitmap bitmap = getViewBitmap(mContentFL);
            if (bitmap != null) { //截图成功
                //将位图信息转换为字节流，以便返回ProcessActivity
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] data = baos.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("signature_result", data);
                // 1 equals ProcessActivity.RESULT_CODE, the only result code that screen accepts
                // as a finished signature.
                setResult(1, intent);
                finish();
            } else {
                mBottomLL.setVisibility(View.VISIBLE);
                showToast("生成签名失败，请重新提交生成");
            }
        } else {
            showToast("请先签名");
        }
    }


    // 生成bitmap
    private Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        // Caching is forced on and the cache background is set to 0 for the capture; both earlier
        // settings are saved here and restored afterward. When the old background was non-zero,
        // the existing cache is destroyed first so the rebuild uses the new one.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // A copy is needed because the cache bitmap is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    //提示
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
