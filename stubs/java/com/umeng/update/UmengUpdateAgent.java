// Stand-in for Umeng's UmengUpdateAgent, written for this project: the update check is not rebuilt and finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
