/*
 * Records finger strokes as a hand-written signature on an off-screen bitmap, with undo, redo,
 * clear and save. Each touch gesture builds a Path paired with a copy of the current paint. While
 * the finger is down, onDraw draws the live path over the bitmap; on release the path is shifted
 * into bitmap coordinates, painted into the bitmap and appended to strokes. Undo and redo move
 * strokes between strokes and undoneStrokes, then rebuild the bitmap by replaying strokes over the
 * background or a blank bitmap. The bitmap is created in onSizeChanged, so drawing, clearing and
 * saving need the view to have been laid out first.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanlador.paysdk.framework.util.AppUtil;
import com.lanlador.paysdk.framework.util.DigestUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*****************************************************************************
 * 手写签名画板，手指或触摸笔划过的地方留下笔迹
 *****************************************************************************/

public class TouchCanvasView extends View {
	private static final String TAG = "TouchCanvasView";

	// 画板相关
	Paint paint = null;
	Paint bitmapPaint = null;
	Path path = null;
	Bitmap backgroundBitmap = null;
	Bitmap bitmap = null;
	Canvas canvas = null;

	// 临时 x 、y
	float lastX;
	float lastY;

	// 是否移动
	private boolean isMoving;
	// 触动容许
	private final float touchTolerance = 4F;

	// 笔记
	private Stroke currentStroke = null;
	private List<Stroke> strokes = null;
	private List<Stroke> undoneStrokes = null;
	private String savePath = null;

	// 画布长宽
	private int canvasWidth = 480;
	private int canvasHeight = 800;
	/**
	 * Vertical offset at which onDraw placed the bitmap; finished paths are shifted back by it
	 * before being painted into the bitmap.
	 */
	private int offsetY = 0;

	// 画笔笔记数、是否已经绘画
	private int strokeNum;
	private boolean hasDrawn = false;

	private String defaultImagePath;
	
	

	
	/* 初始化 */
	
	public TouchCanvasView(Context context) {
		super(context);
		strokeNum = 0;
		isMoving = false;

		// 初始化画笔
		initPaint();
	}

	public TouchCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeNum = 0;
		isMoving = false;

		// 初始化画笔
		initPaint();
	}

	public TouchCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeNum = 0;
		isMoving = false;

		// 初始化画笔
		initPaint();
	}

	/**
	 * 设置图片保存的默认路径
	 * 
	 * @param defaultImagePath
	 */
	public void setDefault_data_imagepath(String defaultImagePath) {
		this.defaultImagePath = defaultImagePath;
	}

	// 初始化画笔
	private void initPaint() {

		// 设置画笔各个属性
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFFCCCCCC);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(12);

		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		strokes = new ArrayList<Stroke>();
		undoneStrokes = new ArrayList<Stroke>();

		savePath = getSaveDirectory();
	}

	// 获取保存的文件夹
	private String getSaveDirectory() {
		String sdState = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (sdState == null) {
			return null;
		}
		// Builds a fixed subfolder path under the external storage root and creates the folder if
		// it does not exist yet.
		String path = sdState + "/ddxxtuya";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 已产生新的画布
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The parameter shadows the field canvas: this draws to the screen, while the field draws
		// into bitmap.
		canvas.drawColor(Color.WHITE);

		int width = canvas.getWidth();// 画布宽度
		int height = canvas.getHeight();// 画布高度
		int bitbapWidth = bitmap.getWidth();
		int bitbapHeight = bitmap.getHeight();

		// 上下居中绘制
		this.offsetY = (height - bitbapHeight) / 2;
		canvas.drawBitmap(bitmap, 0, offsetY, bitmapPaint);
		if (path != null) {
			// The stroke in progress is still in view coordinates, so it is drawn here unshifted.
			canvas.drawPath(path, paint);
		}
	}

	// 添加接口
	public interface HandSignListener {
		public boolean onTouch(MotionEvent event);
	}

	private HandSignListener handSignListener;

	// 手指接触
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (handSignListener != null) {
			// The listener sees every event first; its return value does not change how the event
			// is handled.
			handSignListener.onTouch(event);
		}

		// Any touch, even a tap, marks the pad as drawn.
		hasDrawn = true;
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			path = new Path();
			currentStroke = new Stroke();

			// 路径
			path.moveTo(x, y);

			// Each stroke keeps its own copy of the paint, so later setPaint calls do not change
			// strokes that undo and redo replay.
			currentStroke.paint = new Paint(paint);
			currentStroke.path = path;

			lastX = x;
			lastY = y;
			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			isMoving = true;

			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= touchTolerance || dy > touchTolerance) {
				// Uses the previous point as the control point and the midpoint as the end, which
				// smooths the line; from (100,100) to (110,102) dx is 10, so a curve ending at
				// (105,101) is added.
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Only strokes with at least one move event count toward strokeNum; a tap still adds a
			// stroke but not to the count.
			if (isMoving == true) {
				strokeNum++;
				currentStroke.moved = true;
				isMoving = false;
			}
			// Ends the path at the last accepted point, then shifts it up by offsetY so it lands
			// under the finger in the bitmap; with offsetY 100, a touch at y 300 is painted at
			// bitmap y 200. This also shifts currentStroke.path, so stored strokes are already in
			// bitmap coordinates for replay.
			path.lineTo(lastX, lastY);
			path.offset(0, -offsetY);
			canvas.drawPath(path, paint);
			strokes.add(currentStroke);
			path = null;
			postInvalidate();
			break;
		}
		return true;
	}

	public void setBitmapColor(int color) {
		// Fills the whole bitmap with one colour and drops the undo and redo history.
		bitmap.eraseColor(color);
		strokes.clear();
		undoneStrokes.clear();
		postInvalidate();
	}

	// 改变画笔的样式
	public void setPaint(Paint p) {
		paint = p;
		postInvalidate();
	}

	/* 以文件名的摘要作为文件名，将手签名图片保存到默认路径 */
	public void saveSignature(String fileName) {
		// Names that are null or shorter than 8 characters are skipped silently; the digest of the
		// name's bytes becomes the file name.
		if (fileName == null || fileName.length() < 8) {
			return;
		}
		String digestName = DigestUtil.digest(fileName.getBytes());
		// 存图片
		try {
			if (AppUtil.isExternalStorageMounted()) {
				// 将bitmap 转化为字节数组流，然后存入文件
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality of 100 has no effect; the bytes are wrapped in a
				// stream for saveStreamToFile.
				this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				ByteArrayInputStream istream = new ByteArrayInputStream(baos.toByteArray());
				if (defaultImagePath != null) {
					// 将图片文件保存到本地
					AppUtil.saveStreamToFile(defaultImagePath, digestName, istream);
				} else {
					Log.e(TAG, "default_data_imagepath is null.");
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and the caller gets no result either way.
			e.printStackTrace();
		}
	}

	// 获得当前的Bitmap
	public Bitmap getBottomBitmap() {
		return bitmap;
	}

	// 清除手写板
	public void clearCanvas() {
		strokes.clear();
		undoneStrokes.clear();
		strokeNum = 0;
		hasDrawn = false;

		// With a background, the pad resets to the background's size and content; otherwise it
		// resets to a blank bitmap of the current canvas size.
		if (backgroundBitmap != null) {
			bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
		} else {
			bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
		}
		postInvalidate();
	}

	// 撤销和重做，这里只是实现了退一笔和进一笔的功能
	public void undo() {
		int height = strokes.size();
		if (height >= 1) {
			// Moved to the front of undoneStrokes so that redo takes it from index 0: with strokes
			// [A, B, C], two undos give [A] and [B, C], and one redo then gives [A, B] and [C].
			undoneStrokes.add(0, strokes.get(height - 1));
			strokes.remove(height - 1);
			if (undoneStrokes.get(0).moved) {
				strokeNum--;
			}
			// The bitmap is rebuilt from scratch, and every remaining stroke is replayed with its
			// own paint.
			if (backgroundBitmap != null) {
				bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
				canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
			} else {
				bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
			}
			for (Stroke s : strokes) {
				canvas.drawPath(s.path, s.paint);
			}
			postInvalidate();
		}
	}

	public void redo() {
		if (undoneStrokes.size() >= 1) {
			strokes.add(undoneStrokes.get(0));
			undoneStrokes.remove(0);
			// Restores the count only for a stroke that had moved, mirroring undo.
			if (strokes.get(strokes.size() - 1).moved) {
				strokeNum++;
			}
			if (backgroundBitmap != null) {
				bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
				canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
			} else {
				bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
			}
			for (Stroke s : strokes) {
				canvas.drawPath(s.path, s.paint);
			}
			postInvalidate();
		}
	}

	// 笔记
	private class Stroke {
		Path path;
		Paint paint;
		/**
		 * True when the stroke had at least one move event; only such strokes count in strokeNum.
		 */
		boolean moved;
	}

	// 已经绘画否？
	public boolean isDrawn() {
		return hasDrawn;
	}

	// 返回笔记数
	public int getStrokeNum() {
		return strokeNum;
	}

	public HandSignListener getHandSignViewListener() {
		return handSignListener;
	}

	public void setHandSignViewListener(HandSignListener handSignListener) {
		this.handSignListener = handSignListener;
	}
}
