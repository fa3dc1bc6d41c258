// Stand-in for xUtils 2's BitmapUtils, written for this project from the app's calls. Universal Image
// Loader (set up in App.onCreate) does the loading and caching; the latest request for a view wins.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class BitmapUtils {
	private final String diskCachePath;

	public BitmapUtils(Context context) {
		this(context, null, 0.25f);
	}

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
		this.diskCachePath = diskCachePath;
	}

	/** An ImageView gets the picture, any other view gets it as its background. */
	public <T extends View> void display(T container, String uri) {
		ImageLoader.getInstance().displayImage(uri, new Target(container, true));
	}

	/** The callback, not this class, shows the picture. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		ImageLoader.getInstance().displayImage(uri, new Target(container, false), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					// an empty uri
					callBack.onLoadFailed(container, uri, null);
				} else {
					callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, uri, null);
			}
		});
	}

	public void clearCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		File[] files = diskCachePath == null ? null : new File(diskCachePath).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static class Target extends ViewAware {
		private final boolean show;

		Target(View view, boolean show) {
			super(view);
			this.show = show;
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			if (!show) {
				return;
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(drawable);
			} else {
				view.setBackground(drawable);
			}
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			if (show) {
				setImageDrawableInto(new BitmapDrawable(view.getResources(), bitmap), view);
			}
		}
	}
}
