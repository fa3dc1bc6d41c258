/*
 * Keeps the logged-in User as Base64 text in the private preferences file. serialize turns an
 * object into Java-serialized bytes encoded as Base64, saveObject stores that text under the
 * person key, and getObject with deSerialization reads it back. The same file also holds plain
 * string settings through getString, saveString and removeString. Every write uses commit, so the
 * value is on disk when the call returns.
 */
package com.solvenor.m.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solvenor.m.copy.persist.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 与 ConfigUtil 同一个文件 "tc"。登录用户存在 "person" 下，退出登录时 ConfigUtil.set("person", "") 清掉它。
 */
public class SharePrefesUtil {

	private static final String FILE = "tc";
	private static final String PERSON = "person";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** Java 序列化后转成 Base64 文本 */
	public static String serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		// NO_WRAP keeps the text on one line, and deSerialization must decode it with the same
		// flag.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static User deSerialization(String str) throws IOException, ClassNotFoundException {
		// Expects text made by serialize; the cast to User fails for any other serialized type.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return (User) in.readObject();
		} finally {
			in.close();
		}
	}

	public static void saveObject(String str, Context context) {
		sp(context).edit().putString(PERSON, str).commit();
	}

	public static String getObject(Context context) {
		// Gives null when the key was never written.
		return sp(context).getString(PERSON, null);
	}

	public static String getString(String key, Context context) {
		return sp(context).getString(key, null);
	}

	public static void saveString(String key, String value, Context context) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void removeString(String key, Context context) {
		sp(context).edit().remove(key).commit();
	}
}
