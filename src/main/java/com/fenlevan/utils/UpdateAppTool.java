/*
 * Checks a properties file on the update server for a newer app version, shows one of three
 * dialogs, and, if the user asks, downloads the APK through DownloadManager and passes it to the
 * system installer. doUpdataCheckNew must run first, because it fills the static newVerName,
 * newVerCode and forceUP fields that doUpdateProcess, the dialogs and getFileName read later. The
 * caller passes that method's boolean result to doUpdateProcess. Downloads are saved in the public
 * Downloads folder under a name tagged with the version. The installer starts only after the
 * archive's package name and signatures match the installed app.
 */
package com.fenlevan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.example.fenlevan.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class UpdateAppTool {
	/**
	 * These hold the last values set by doUpdataCheckNew, and keep these defaults if it never ran
	 * or failed before setting them.
	 */
	private static int newVerCode = 0;
	private static String newVerName = "";
	private static String forceUP = "";

	/**
	 * The result is true only when the server version name, read as a float, is higher than the
	 * local one, or the names are equal and the server code is higher. Any exception from the
	 * network, parsing or the package lookup is logged, and the method returns false.
	 */
	public static boolean doUpdataCheckNew(Context ctx) {
		boolean isUpdate = false;
		String featureFileName = "custom_project.properties";
		try {
			// String.replace swaps REPLACE_APK_NAME for UPDATE_APKNAME in the fixed file name; if
			// the marker is absent, the name is used as is.
			String filename = featureFileName.replace(Config.REPLACE_APK_NAME, Config.UPDATE_APKNAME);

			String updateurl = "http://updates.example/fenlevan/update/" + filename;

			//获取版本信息配置文件
			String updateResponse = NetworkTool.getContent(updateurl);
			// The response text is wrapped as a stream so that Properties can parse its key=value
			// lines.
			InputStream input = new ByteArrayInputStream(updateResponse.getBytes("UTF-8"));
			
			Properties properties = new Properties();  
			properties.load(input);  
			// If a key is missing, its default is used: name "2.0", code 1, mandatory code 35. A
			// non-numeric code throws outside the inner try, so the whole check returns false.
			newVerName = properties.getProperty("customversionname", "2.0");
			newVerCode = Integer.parseInt(properties.getProperty("customversioncode", "1"));
			forceUP = properties.getProperty("force_update", "0");
			int mForceUpdateVerCode = Integer.parseInt(properties.getProperty("mandatoryversioncode", "35"));
			
			String pkName = ctx.getPackageName();
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(pkName, 0);
			int localVerCode = pi.versionCode;
			float localVerNameFloat = 0;
			float newVerNameFloat = 0;
			String localVerName = pi.versionName;
			// newVerName is parsed first, so a bad server name leaves both floats at 0 and only
			// the code comparison can decide. A bad local name leaves only the local float at 0,
			// so any positive server name counts as newer.
			try{
				newVerNameFloat = Float.parseFloat(newVerName);
				localVerNameFloat = Float.parseFloat(localVerName);
			}catch(NumberFormatException e){}
			
			// The force flag comes only from the installed versionCode against
			// mandatoryversioncode, replacing the force_update value read above. For example,
			// installed 30 with mandatory 35 gives "1", and installed 35 gives "0".
			if(pi.versionCode < mForceUpdateVerCode) {
				forceUP = "1";
			} else {
				forceUP = "0";
			}

			Log.d("autoupdate", "customversionname:" + newVerName 
					+ ",oldVerNameFloat:" + localVerNameFloat 
					+ ",force_update:" + forceUP
					+ ",getDownloadUrl():" + getDownloadUrl());
			Log.d("autoupdate", "customversioncode:" + newVerCode 
					+ ",vercode:" + localVerCode 
					+ ",mandatoryVersionCode:" + mForceUpdateVerCode);

			// With server "2.1"/5 and local "2.0"/9, the name branch reports an update and the
			// code is ignored. Server "2.0"/5 against local "2.0"/4 updates by code. Server
			// "2.0"/4 against local "2.1"/9 does not update.
			if(newVerNameFloat == localVerNameFloat && newVerCode > localVerCode){
				isUpdate = true;
			}else if(newVerNameFloat > localVerNameFloat){
				isUpdate = true;
			}
		} catch (Exception e) {
			Log.e("autoupdate","doUpdataCheckNew:"+e.getMessage());
		} 
		return isUpdate;
	}
	
	/**
	 * isNewer 是否有新版本
	 */
	public static void doUpdateProcess(Context ctx, boolean isNewer) {
		// forceUP is whatever the last doUpdataCheckNew left. When isNewer is true, "1" picks the
		// dialog that cannot be dismissed, and any other value picks the one with a later button.
		Log.e("autoupdate", "doUpdateProcess,isNewer:" + isNewer + ",forceUP:" + forceUP);
		if (isNewer) {
			if (forceUP.equals("1")) {
				doForceUpdate(ctx);
			} else {
				doNewVersionUpdate(ctx);
			}
		} else {
			notNewVersionShow(ctx);
		}
	}
	
	/**
	 * 没有新版本，显示当前版本信息
	 */
	private static void notNewVersionShow(Context ctx) {
		// Every label and separator in the message comes from the string resources, with the
		// version values placed between them.
		int verCode = Config.getVerCode(ctx);
		String verName = Config.getVerName(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append(ctx.getString(R.string.update_current_version_name));
		sb.append(verName);
		sb.append(ctx.getString(R.string.update_current_version_code));
		sb.append(verCode);
		sb.append(ctx.getString(R.string.update_newest_version));
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.update_software))
				.setMessage(sb.toString())
				.setPositiveButton(ctx.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							// The button only closes the dialog, which AlertDialog buttons do on
							// their own, so the listener body is empty.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	/**
	 * Offers only the update button, with no "later" choice as in doNewVersionUpdate, and back or
	 * a tap outside does not close it.
	 */
	private static void doForceUpdate(final Context ctx) {
		Log.i("autoupdate", "Do the update in force!");
		int verCode = Config.getVerCode(ctx);
		String verName = Config.getVerName(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append(ctx.getString(R.string.update_current_version_name));
		sb.append(verName);
		sb.append(ctx.getString(R.string.update_find_new_version));
		sb.append(newVerName);
		sb.append(ctx.getString(R.string.update_should_update_inforce));
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setCancelable(false)
				.setTitle(ctx.getString(R.string.update_software))
				.setMessage(sb.toString())
				.setPositiveButton(ctx.getString(R.string.update),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The download URL does not depend on the fetched version; only
								// the saved file name does.
								String downUrl = getDownloadUrl();
								downloadAPK(ctx, downUrl);
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	/**
	 * For version 2.1 code 5 this gives "fenleVan-release.apk_2.1_5.apk". A different server
	 * version gives a different name, so an older download is not reused.
	 */
	private static String getFileName() {
		return Config.UPDATE_APKNAME + "_" + newVerName + "_" + newVerCode + ".apk";
	}
	
	/**
	 * The URL is built from Config.UPDATE_APKNAME with the same replace applied. It holds neither
	 * newVerName nor newVerCode, so every version is fetched from the same path while getFileName
	 * changes per version.
	 */
	private static String getDownloadUrl() {
		String filename = Config.UPDATE_APKNAME.replace(Config.REPLACE_APK_NAME, Config.UPDATE_APKNAME);
		String downUrl = "http://updates.example/fenlevan/update/" + filename;
		return downUrl;
	}
	
	/**
	 * Shows both the local and the server name and code. The later button keeps no state, so the
	 * next check offers the update again.
	 */
	private static void doNewVersionUpdate(final Context ctx) {
		int verCode = Config.getVerCode(ctx);
		String verName = Config.getVerName(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append(ctx.getString(R.string.update_current_version_name));
		sb.append(verName);
		sb.append(ctx.getString(R.string.update_current_version_code));
		sb.append(verCode);
		sb.append(ctx.getString(R.string.update_find_new_version));
		sb.append(newVerName);
		sb.append(ctx.getString(R.string.update_server_version_code));
		sb.append(newVerCode);
		sb.append(ctx.getString(R.string.update_should_update));
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.update_software))
				.setMessage(sb.toString())
				.setPositiveButton(ctx.getString(R.string.update),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String downUrl = getDownloadUrl();
								downloadAPK(ctx, downUrl);
							}
						})
				.setNegativeButton(ctx.getString(R.string.update_later),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Do nothing!
							}
						}).create();// 创建

		// 显示对话框
		dialog.show();
	}
	
	//下载APK方法
		private static void downloadAPK(final Context ctx, final String url){
			// If a file with this version-tagged name already exists in Downloads, the method goes
			// straight to install and skips the download.
			final String fileName = getFileName();
			final File applictionFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
			if (applictionFile == null || !applictionFile.exists()) {
				Uri uri = Uri.parse(url);
				//创建连接的请求
				DownloadManager.Request request = new DownloadManager.Request(uri);
				final DownloadManager downloadManager;
				// An exception while getting the DownloadManager or configuring the request shows
				// the failure dialog and returns before the spinner appears or anything is queued.
				try{
					downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
					// Wi-Fi and mobile data are both allowed.
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
					//设置保存的目录和文件名字
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
				} catch (Exception e) {
					Dialog dialog = new AlertDialog.Builder(ctx)
					.setTitle(ctx.getString(R.string.update_software))
					.setMessage(ctx.getString(R.string.download_failded_message))
					.setNegativeButton(ctx.getString(R.string.ok),null)
					.create();// 创建
					dialog.show();
					return;
				}
				
				// The spinner cannot be cancelled, and only the matching completion broadcast
				// below closes it.
				final ProgressDialog pBar = new ProgressDialog(ctx);
				pBar.setTitle(ctx.getString(R.string.update_downloading));
				pBar.setMessage(ctx.getString(R.string.update_wait) + getFileName());
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.setCancelable(false);
				//显示进度条
				pBar.show();
				
				//将请求加入下载管理器队列
				final long myDownloadReference = downloadManager.enqueue(request);
				// ACTION_DOWNLOAD_COMPLETE arrives for every DownloadManager download, so the
				// receiver compares IDs with this request. On a match it unregisters itself,
				// closes the spinner and calls openAPKFile. If the file is not a readable matching
				// archive, openAPKFile shows the failure dialog.
				final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
						//判断是否下载完成的广播
						if (myDownloadReference == myDwonloadID) {
							//下载完成安装APK
							ctx.unregisterReceiver(this);
							pBar.cancel();
							openAPKFile(ctx, applictionFile);
						}
					}			
				};
				//注册广播更新
				ctx.registerReceiver(receiver, filter);
			} else {
				// A file that already exists still goes through the signature check in
				// openAPKFile.
				openAPKFile(ctx, applictionFile);
			}
			
		}
		
		//安装下载的APK
        private static void openAPKFile(Context ctx,File file) {
              // A file that fails the check is deleted, so the next attempt downloads again
              // instead of reusing the same file by name.
              if (!hasInstalledAppSignature(ctx, file)) {
                  file.delete();
                  Dialog dialog = new AlertDialog.Builder(ctx)
                  .setTitle(ctx.getString(R.string.update_software))
                  .setMessage(ctx.getString(R.string.download_failded_message))
                  .setNegativeButton(ctx.getString(R.string.ok),null)
                  .create();
                  dialog.show();
                  return;
              }
              Intent intent = new Intent(Intent.ACTION_VIEW);
              // The APK MIME type makes the system installer open the file.
              intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
              ctx.startActivity(intent);
		}

        //校验APK包名和签名是否与当前应用一致
        private static boolean hasInstalledAppSignature(Context ctx, File file) {
              try {
                  PackageManager pm = ctx.getPackageManager();
                  // The method returns false if the archive cannot be read, carries no signatures,
                  // or names a different package.
                  PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
                  if (archive == null || archive.signatures == null || archive.signatures.length == 0
                          || !ctx.getPackageName().equals(archive.packageName)) {
                      return false;
                  }
                  PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
                  // Arrays.equals compares the two signature arrays element by element, so both
                  // must list the same signers in the same order.
                  return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
              } catch (Exception e) {
                  Log.e("autoupdate", "hasInstalledAppSignature:" + e.getMessage());
                  return false;
              }
        }
}
