/*
 * Draws a bitmap through one matrix under a square crop frame. The frame is recomputed on every
 * size change, and fit resets the matrix whenever the bitmap or the size changes. Touch input
 * drives the matrix: a one-finger move translates it, and the ScaleGestureDetector scales it
 * around the pinch focus. After either step, keepCovered pulls the image back so its edges never
 * come inside the frame. onDraw shades everything outside the frame, and clip renders the bitmap
 * through a shifted copy of the matrix into a bitmap the size of the frame.
 */
package com.solvenor.m.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪图片：居中显示一个正方形裁剪框，图片可以拖动和双指缩放，始终铺满裁剪框。
 * clip()返回框内的部分（可在子线程调用）。
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint shade = new Paint();
	private final Paint border = new Paint();
	private final int margin;
	private ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private float lastX, lastY;
	private boolean resetLast;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
		// 20 dp turned into pixels, for example 60 px at density 3.
		margin = (int) (20 * context.getResources().getDisplayMetrics().density);
		// Black with alpha 0x99, about 60 percent opacity.
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The side is the shorter dimension minus both margins: a 1080x1920 view with a 60 px
		// margin gets a 960 px square centred at (540, 960).
		float side = Math.min(w, h) - 2 * margin;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fit();
	}

	/** 图片缩放到刚好铺满裁剪框并居中 */
	private void fit() {
		// Does nothing until there is both a bitmap and a laid-out size; whichever of the two
		// arrives second triggers the real fit.
		if (bitmap == null || frame.isEmpty()) {
			return;
		}
		float scale = minScale();
		matrix.setScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
		setImageMatrix(matrix);
	}

	private float minScale() {
		// Uses max, not min, so the shorter image side fills the frame and the other side
		// overhangs: a 2000x1000 bitmap in a 960 frame scales by 0.96 to 1920x960.
		return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
	}

	/** 平移回去，使图片不露出裁剪框 */
	private void keepCovered() {
		// Maps the bitmap bounds through the current matrix to get its rectangle on screen.
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		float dx = 0, dy = 0;
		// On each axis only one side can show a gap, because the scale never drops below minScale
		// and so the image is always at least as large as the frame.
		if (r.left > frame.left) {
			dx = frame.left - r.left;
		} else if (r.right < frame.right) {
			dx = frame.right - r.right;
		}
		if (r.top > frame.top) {
			dy = frame.top - r.top;
		} else if (r.bottom < frame.bottom) {
			dy = frame.bottom - r.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Falls back to the default handling until there is something to move.
		if (bitmap == null || frame.isEmpty()) {
			return super.onTouchEvent(event);
		}
		// Every event goes to the detector first, so isInProgress below reflects the current
		// gesture.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			resetLast = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 手指数变化后第一个MOVE只记录位置，避免图片跳动
			resetLast = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger and no pinch in progress; the delta is measured from the
			// last recorded position.
			if (!resetLast && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepCovered();
			}
			// The position is recorded even when no pan happened, so the next move starts from
			// here.
			lastX = event.getX();
			lastY = event.getY();
			resetLast = false;
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float[] values = new float[9];
		matrix.getValues(values);
		// Scaling is always uniform and never rotated, so MSCALE_X holds the current scale.
		float scale = values[Matrix.MSCALE_X];
		float factor = detector.getScaleFactor();
		float min = minScale();
		// Keeps the scale between minScale and four times minScale: at scale 1.9 with min 0.5, a
		// factor of 1.2 would give 2.28, which passes 2.0, so the factor becomes 2.0/1.9.
		if (scale * factor < min) {
			factor = min / scale;
		} else if (scale * factor > min * 4) {
			factor = min * 4 / scale;
		}
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector send onScale events for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame.isEmpty()) {
			return;
		}
		// 框外半透明遮罩和白色边框
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		// The top and bottom bands span the full width, while the side bands cover only the
		// frame's height, so no area is shaded twice.
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
		canvas.drawRect(frame, border);
	}

	/** 返回裁剪框内的图片 */
	public Bitmap clip() {
		// Working on a copy leaves the on-screen matrix untouched; shifting by the frame's
		// top-left corner maps the frame's pixels to the output origin.
		Matrix m = new Matrix(matrix);
		m.postTranslate(-frame.left, -frame.top);
		// The output size is the frame size in view pixels, cut down to an int, not the resolution
		// of the source bitmap.
		Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
