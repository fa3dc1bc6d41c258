/*
 * Sets up process-wide image loading when the application starts, before any screen is created.
 * Shared preferences named "tc" are prepared first. Then xUtils BitmapUtils, kept in a static
 * field that screens share, and the Universal Image Loader singleton are both pointed at the same
 * imagecache directory under the app save directory.
 */
package com.solvenor.m;

import android.app.Application;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.ConfigUtil;

import java.io.File;

public class App extends Application {

	/**
	 * Set once in onCreate; screens such as ExchangeComfirmActivity call it directly and expect it
	 * to be non-null.
	 */
	public static BitmapUtils bitmapUtils;
	@Override
	public void onCreate() {
		ConfigUtil.initSharedPreferences(this, "tc");
		File cache = new File(CommonUtils.getAppSaveDir(this),"imagecache");
		if (!cache.exists()) {
			cache.mkdir();
		}
		// 0.25f is passed as the memory-cache share of the heap; disk entries go to the shared
		// cache directory.
		bitmapUtils = new BitmapUtils(this,cache.getAbsolutePath(),0.25f);
		// The cast binds before the shift, so a 256 MB heap limit gives a 32 MB memory cache. LIFO
		// loads the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(5).threadPriority(3)  
		.denyCacheImageMultipleSizesInMemory().memoryCacheSize((int)Runtime.getRuntime().maxMemory()>>3).diskCacheFileCount(500 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(5000).diskCache(new UnlimitedDiskCache(cache)) 
		.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build()) 
		.imageDownloader(new BaseImageDownloader(getApplicationContext(),5000,30000))
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);  
	}
}
