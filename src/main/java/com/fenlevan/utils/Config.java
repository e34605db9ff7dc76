/*
 * Holds fixed update-service addresses and version flags, and reads this app's version code and
 * name from the PackageManager using its own package name.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Config {
	public static final String currentVersion = "1";
	public static final String UPDATE_PACKAGE_INFO_URL = "http://files.example/fenlevan/update/custom_project.properties";
	// 版本查询服务地址
	public static final String UPDATE_SERVER = "http://versions.example/zhsq/version.do?";

	public static final String UPDATE_PACKAGE_ADDRESS = "http://versions.example/zhsq/apkdown.do?apkid=";
	public static final String UPDATE_APKNAME = "fenleVan-release.apk";
	public static final String REPLACE_APK_NAME = "$APKNAME";
	public static final String DOWNLOAD_PACKAGE_URL = "http://files.example/fenlevan/update/fenleVan-release.apk";

	public static final String UPDATE_OFFICIAL = "2";
	// 当此字段值为 1 时，表示当前为公测版本
	public static final String UPDATE_BETA = "1";

	/**
	 * Returns -1 when the package lookup fails, after logging the reason under the autoupdate tag.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		String packName = context.getPackageName();
		try {
			verCode = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("autoupdate", "getVerCode:" + e.getMessage());
		}
		return verCode;
	}

	/**
	 * Same lookup as getVerCode, but for the name; an empty string is returned if the package is
	 * not found.
	 */
	public static String getVerName(Context context) {
		String verName = "";
		String packName = context.getPackageName();
		try {
			verName = context.getPackageManager().getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("autoupdate", "getVerName:" + e.getMessage());
		}
		return verName;
	}

	/**
	 * The context is unused and the result is UPDATE_APKNAME. Its UTF-8 bytes are decoded with the
	 * platform default charset, and on any exception the constant is kept as it is.
	 */
	public static String getAppName(Context context) {
		String verName = UPDATE_APKNAME;
		try {
			verName = new String(verName.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}
}
