/*
 * Stores and reads boolean, String, long and int values under string keys in one private
 * SharedPreferences file. Each call looks the file up again from the given Context, and each write
 * commits before returning. When a key is absent, readers return a fixed default: false or 0, or
 * true for readBooleanture. readString instead returns the default the caller passes in.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储方法
 * */
public class SharedPreferencesUtils {
	/**
	 * Every method uses this one file name, so all callers share one key space. Reading a key as a
	 * different type than it was written with makes SharedPreferences throw ClassCastException.
	 */
	private static String MYSP = "mysp";

	public static void writeBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit() writes to disk synchronously, and its boolean success result is not used here.
		editor.commit();
	}

	public static void writeString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void writeLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static boolean readBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	/**
	 * The third parameter is the fallback returned for a missing key, not a value to store.
	 */
	public static String readString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		return sp.getString(key, value);
	}

	public static long readLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}
	/**
	 * Same as readBoolean, but a key that was never written reads as true.
	 */
	public static boolean readBooleanture(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}
	public static int readInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	public static void writeInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(MYSP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
