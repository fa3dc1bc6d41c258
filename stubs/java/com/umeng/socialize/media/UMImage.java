// Stand-in for Umeng social's UMImage, written for this project: the picture of a share, which shows nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String imageUrl) {
	}
}
