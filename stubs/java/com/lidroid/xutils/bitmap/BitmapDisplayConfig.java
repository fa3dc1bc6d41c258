// Stand-in for xUtils 2's BitmapDisplayConfig, written for this project: a callback parameter the app never reads.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
