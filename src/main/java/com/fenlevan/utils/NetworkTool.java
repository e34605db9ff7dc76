/*
 * Small network helpers: a blocking HTTP GET that returns the response body as text, and a check
 * for a connected Wi-Fi network.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkTool {

	/**
	 * Runs the GET on the calling thread. Any status other than 200 yields an empty string, while
	 * connection failures propagate as exceptions. A 200 body is read as UTF-8 and trimmed.
	 */
	public static String getContent(String path) throws Exception {
		StringBuilder sb = new StringBuilder();
		HttpGet hg = new HttpGet(path);
		HttpResponse hr = new DefaultHttpClient().execute(hg);
		if (hr.getStatusLine().getStatusCode() == 200) {
			/**
			 * 获取服务器响应的数据
			 */
			String result = EntityUtils.toString(hr.getEntity(), "utf-8").trim();
			result = new String(result.getBytes("utf-8"));
			sb.append(result);
		}
		return sb.toString();
	}
	/**
	 * True only when the Wi-Fi NetworkInfo exists, is available and is connected; a null result
	 * counts as no Wi-Fi.
	 */
	public static boolean isWifiNetwork(Context context) {  
		ConnectivityManager cm = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		return networkInfo != null && networkInfo.isAvailable()  
				&& networkInfo.isConnected();  
	} 
}
