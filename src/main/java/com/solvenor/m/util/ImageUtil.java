/*
 * Makes rounded or circular copies of a bitmap. Each draws a shape mask on a new transparent
 * ARGB_8888 canvas, then draws the source with SRC_IN, which keeps source pixels only where the
 * mask is. The three rounded-rect variants differ only in the radii array passed to clipToPath;
 * the circle variant builds its own square mask.
 */
package com.solvenor.m.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 图片裁剪。除 releaseImageViewResouce 外都返回新的 Bitmap，原图不变。
 */
public class ImageUtil {

	/** 卡片圆角半径，dp */
	private static final int CORNER_DP = 5;

	/** 只有左上角是圆角（角标贴在卡片左上角） */
	public static Bitmap createTopLeftRoundRect(Context context, Bitmap source) {
		// At density 2.0 this gives (int)(5 * 2 + 0.5) = 10 px.
		float r = CommonUtils.dp2px(context, CORNER_DP);
		// Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left, so only
		// the first corner is rounded here.
		return clipToPath(source, new float[] { r, r, 0, 0, 0, 0, 0, 0 });
	}

	/** 上边两个角是圆角 */
	public static Bitmap createTopRoundRect(Context context, Bitmap source) {
		float r = CommonUtils.dp2px(context, CORNER_DP);
		// The first two pairs round the top corners, and the zero pairs keep the bottom corners
		// square.
		return clipToPath(source, new float[] { r, r, r, r, 0, 0, 0, 0 });
	}

	/** 四个角都是圆角，半径为像素 */
	public static Bitmap createCircleCornerImage(Bitmap source, int radius) {
		float r = radius;
		// The same pixel radius is used for every corner, with no dp conversion, unlike the two
		// methods above.
		return clipToPath(source, new float[] { r, r, r, r, r, r, r, r });
	}

	/** 取中间的正方形裁成圆形 */
	public static Bitmap createCircleImage(Bitmap source) {
		// A 200x100 source gives a size of 100 and a horizontal draw offset of (100 - 200) / 2 =
		// -50, which centres the middle square inside the circle.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The mode switch must follow the mask draw; set earlier, it would apply to the circle
		// itself and leave nothing to clip against.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
		return output;
	}

	/** 清空 ImageView 并回收它的 Bitmap */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The drawable is detached before recycling, so the view never draws a recycled bitmap.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// The isRecycled check skips a bitmap already recycled elsewhere.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public static byte[] bitmap2BytesJPG(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the top JPEG setting. JPEG keeps no alpha, so transparent corners from
		// the methods above do not survive.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private static Bitmap clipToPath(Bitmap source, float[] radii) {
		int w = source.getWidth();
		int h = source.getHeight();
		// The output matches the source size, so the mask and the source line up pixel for pixel.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
		// The path is the mask. Pixels outside it stay transparent, and SRC_IN below keeps the
		// source only inside it.
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return output;
	}
}
