/*
 * Lets the user replace their avatar. It shows the avatar URI saved in the "userIcon" preferences
 * and offers a gallery-or-camera dialog. The chosen image goes through the system crop activity,
 * and the cropped bitmap is then uploaded. The request codes chain the steps in onActivityResult:
 * CHOOSE_PICTURE and TAKE_PICTURE both lead to startPhotoZoom, and CROP_SMALL_PICTURE leads to
 * setImageToView. On an HTTP 200 the returned message is saved as the new avatar URI and sent to
 * UserUpdateHelper as the AVATAR field. The static tempUri carries the camera file from the dialog
 * into onActivityResult.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.UserInfo;
import com.fenlevan.imactivityutil.UserUpdateHelper;
import com.fenlevan.utils.StringArrayUtil;
import com.example.fenlevan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UserIconActivity extends Activity{

	private TextView back;
	private TextView change;
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	/**
	 * Static, so it outlives this instance; the camera branch sets it, and startPhotoZoom
	 * overwrites it with whatever URI it crops.
	 */
	protected static Uri tempUri;
	protected static final int CROP_SMALL_PICTURE = 2;

	private Uri uri;
	private SharedPreferences mSharedPreferences;
	private String userIcon;
	private SimpleDraweeView userHead;
	/**
	 * Built once per instance as a temp-storage path whose file name is a random 32-character UUID
	 * plus ".jpg"; it is handed to the crop intent as a String extra.
	 */
	public String outputPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    private String path1;
    private String msg;
    private static final int PICK_AVATAR_REQUEST = 14;
    /**
     * 30 * 1000 = 30000 ms.
     */
    private static final int AVATAR_TIME_OUT = 30 * 1000;
    /**
     * Read by cancelUpload, which aborts only when this is non-null; onUpdateDone resets it to
     * null.
     */
    AbortableFuture<String> uploadAvatarFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_usericon);
		back = (TextView) findViewById(R.id.tv_back_usericon);
		change = (TextView) findViewById(R.id.tv_change_usericon);
		userHead=(SimpleDraweeView) findViewById(R.id.userhead);
		mSharedPreferences = getSharedPreferences("userIcon", MODE_PRIVATE);
		initClick();
		// Null until setImageToView has saved an uploaded URI, in which case the default avatar
		// drawable is shown as background instead.
		userIcon = mSharedPreferences.getString("userIcon", null);
		if(userIcon==null){
			userHead.setBackgroundResource(R.drawable.avatar_def);
		}
		
		
		if(userIcon!=null){
			uri=Uri.parse(userIcon);
			userHead.setImageURI(uri);
			
		}
		// Makes the avatar a centred square as wide as the display, e.g. a 1080 px wide screen
		// gives a 1080 x 1080 view.
		WindowManager wm = this.getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();  
		Log.e("width",width+"");
		LayoutParams params=new LayoutParams(width,width);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		userHead.setLayoutParams(params);
		
	}
	private void initClick() {
		change.setOnClickListener(mChangeClickListener);
		back.setOnClickListener(mBackClickListener);

	}

	private OnClickListener mChangeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showChoosePicDialog();
		}

	};
	private OnClickListener mBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	protected void showChoosePicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传头像");
		
		String[] items = { "从相册选取", "拍照" };
		builder.setNegativeButton("取消", null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items: 0 opens the gallery picker, 1 the camera.
				switch (which) {
				case 0:
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				case 1:
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full photo to image.jpg in the external storage root;
					// the TAKE_PICTURE result never reads its intent and crops this saved URI
					// instead.
					tempUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg"));
					// 将拍照所得的相片保存到SD卡根目录
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				}
			}

		});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancelled picker or crop, is ignored and the current
		// avatar stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				// For the gallery the picked content URI arrives as the intent's data.
				startPhotoZoom(data.getData());
				break;
			case TAKE_PICTURE:
				startPhotoZoom(tempUri);
				break;
			case CROP_SMALL_PICTURE:
				if (data != null) {
					// The crop returns its bitmap inside the intent because startPhotoZoom asks
					// for return-data.
					setImageToView(data);
				}
				break;
			}

		}
	}
	/**
	 * Aborts a pending upload, shows resId as a toast and clears upload state; with no pending
	 * future it does nothing at all.
	 */
	private void cancelUpload(int resId) {
		if (uploadAvatarFuture != null) {
			uploadAvatarFuture.abort();
			Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
			onUpdateDone();
		}
	}

	/**
	 * Clearing the future here makes any later cancelUpload a no-op.
	 */
	private void onUpdateDone() {
		uploadAvatarFuture = null;
		DialogMaker.dismissProgressDialog();
	}
	 /**
	  * Runs cancelUpload with the failed-update message, which has effect only while
	  * uploadAvatarFuture is set.
	  */
	 private Runnable outimeTask = new Runnable() {
	        @Override
	        public void run() {
	            cancelUpload(R.string.user_info_update_failed);
	        }
	    };
	/**
	 * Encodes the cropped bitmap, posts it, and on HTTP 200 saves and applies the URI the server
	 * returns; with no extras nothing happens.
	 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			

			Bitmap photo = extras.getParcelable("data");
			Log.e("----photo----",photo+"");
			String base64=bitmapToBase64(photo);
			Bitmap map=base64ToBitmap(base64);
			Log.e("---map---",map+"");
			HttpPost httpPost = new HttpPost("http://upload.example/app/upload_pic.php");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The JSON is built by concatenation; NO_WRAP Base64 uses only letters, digits, '+',
			// '/' and '=', so the string needs no escaping inside the quotes.
			String string="{\"base64_string\":\""+base64+"\"}";
			
			
			// Sent as one UTF-8 form field named json_content.
			params.add(new BasicNameValuePair("json_content", string));
			Log.e("params",params+"");
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// execute is synchronous, so this method waits here until the server answers or an
				// IOException is thrown.
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpPost);
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				
				// Any other status leaves the preference and the view untouched and shows nothing.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					String result=StringArrayUtil.getJsonString(strResult);
					Log.e("result",result+"");
					// The parsed msg is used as the new avatar URI both locally and in the profile
					// update.
					msg =  UserInfo.parseData(result).getMsg();
					uri=Uri.parse(msg);
					// The preference is written before the profile update, so it keeps the new URI
					// even if the callback below reports failure.
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("userIcon",msg);
					editor.commit();
					
					Log.e("msg",msg);
					
					UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, msg, new RequestCallbackWrapper<Void>()  {
	                    @Override
	                    public void onResult(int code, Void result, Throwable exception) {
	                        // Only on code 200 is the new image shown and the upload state
	                        // cleared; otherwise just a failure toast appears.
	                        if (code == 200) {
	                            Toast.makeText(UserIconActivity.this, R.string.head_update_success, Toast.LENGTH_SHORT).show();
	                            userHead.setImageURI(uri);
	                            onUpdateDone();
	                        } else {
	                            Toast.makeText(UserIconActivity.this, R.string.head_update_failed, Toast.LENGTH_SHORT).show();
	                        }

	                    }
	                });
					
				}
				
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Decodes DEFAULT-flag Base64 to bytes and then to a bitmap; BitmapFactory gives null when the
	 * bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Compresses to JPEG at quality 100 in memory and returns it as single-line Base64, or null
	 * for a null bitmap or an IOException.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Closing a ByteArrayOutputStream has no effect, so its bytes are still readable
				// after close.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Stores uri in tempUri and asks the crop activity for a 1:1 crop scaled to 150 x 150, whose
	 * result comes back as CROP_SMALL_PICTURE. A null uri is only logged, and the intent is still
	 * sent.
	 */
	protected void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "这个uri是不存在的.");
		}
		tempUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置数据uri和类型为图片类型
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 裁剪结果直接随返回数据带回
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputPath);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}
}
