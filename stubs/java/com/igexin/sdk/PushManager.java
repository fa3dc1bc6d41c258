// Stand-in for the Getui push SDK's PushManager, written for this project: push is not rebuilt, so it does nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
