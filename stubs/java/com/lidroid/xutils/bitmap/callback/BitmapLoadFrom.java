// Stand-in for xUtils 2's BitmapLoadFrom, written for this project: where a picture came from (never read by the app).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
