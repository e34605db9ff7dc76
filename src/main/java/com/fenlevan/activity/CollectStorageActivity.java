/*
 * Shows one saved collection under its title and leads to its item lists. `onCreate` reads
 * `collectId` and `collectTitle` from the launching intent and the user name from the "userInfo"
 * preferences. It must read these before `init`, because `initView` writes `collectTitle` into the
 * header. Four rows open `CollectItemActivity` with the same `collectId` and an `mSign` of "1" to
 * "4". The edit button opens a dialog that posts a JSON request with the id, sender and new title.
 * The header changes only when the parsed reply's `rs` is "1".
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.fenlevan.bean.BillBean;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;

public class CollectStorageActivity extends Activity {
	
	private RelativeLayout rl_list_cloud;
	private SharedPreferences mSharedPreferences;
	
	private RelativeLayout rl_send_cloud;
	private RelativeLayout rl_replace_cloud;
	private RelativeLayout rl_pink_cloud;
	private TextView back;
	private TextView tv_collect_title;
	private TextView edit;
	/**
	 * Taken from the intent and concatenated unquoted into the request's `id` field, so it must
	 * already be valid JSON text such as a number; a missing extra is written as the literal null.
	 */
	private String collectId;
	private String collectTitle;
	/**
	 * Empty string when no "userName" has been stored; it still goes out quoted, as "".
	 */
	private String user;
	private HttpPostUtil httpPostUtil = new HttpPostUtil();
	/**
	 * Raw reply text of the most recent edit request.
	 */
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_collect_storage);
		// A missing extra leaves these fields null, and the header then shows no text.
		collectId = getIntent().getStringExtra("collectId");
		collectTitle = getIntent().getStringExtra("collectTitle");
		mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		user = mSharedPreferences.getString("userName", "");
		init();
	}
	
	/**
	 * 初始化控件与数据
	 */
	private void init(){
		// `initView` must run first, because `initClick` attaches listeners to fields that only
		// `initView` assigns; the other order throws `NullPointerException`.
		initView();
		initClick();
	}
	
	/**
	 * 绑定控件点击事件
	 */
	private void initClick() {
		back.setOnClickListener(mBackClickListener);
		rl_list_cloud.setOnClickListener(mListClickListener);
		rl_send_cloud.setOnClickListener(mSendClickListener);
		rl_replace_cloud.setOnClickListener(mReplaceClickListener);
		rl_pink_cloud.setOnClickListener(mPinkClickListener);
		edit.setOnClickListener(mEditClickListener);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (TextView) findViewById(R.id.tv_back_cloudstorage);
		tv_collect_title = (TextView) findViewById(R.id.tv_collect_title);
		edit = (TextView) findViewById(R.id.tv_collect_edit);
		tv_collect_title.setText(collectTitle);
		rl_list_cloud = (RelativeLayout) findViewById(R.id.rl_list_cloud);
		rl_send_cloud = (RelativeLayout) findViewById(R.id.rl_send_cloud);
		rl_replace_cloud = (RelativeLayout) findViewById(R.id.rl_replace_cloud);
		rl_pink_cloud = (RelativeLayout) findViewById(R.id.rl_pink_cloud);
	}
	
	/**
	 * 关闭当前页面
	 */
	private OnClickListener mBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	/**
	 * 编辑收藏标题
	 */
	private OnClickListener mEditClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showEditDialog();
		}
	};
	
	
	/**
	 * 打开收藏条目页面（mSign为1）
	 */
	private OnClickListener mListClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CollectStorageActivity.this, CollectItemActivity.class);
			intent.putExtra("collectId", collectId);
			// The four row listeners differ only in this string, from "1" to "4".
			intent.putExtra("mSign", "1");
			startActivity(intent);
		}
	};
	
	
	/**
	 * 打开收藏条目页面（mSign为2）
	 */
	private OnClickListener mSendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CollectStorageActivity.this, CollectItemActivity.class);
			intent.putExtra("mSign", "2");
			intent.putExtra("collectId", collectId);
			startActivity(intent);
		}
	};
	
	/**
	 * 打开收藏条目页面（mSign为3）
	 */
	private OnClickListener mReplaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CollectStorageActivity.this, CollectItemActivity.class);
			intent.putExtra("mSign", "3");
			intent.putExtra("collectId", collectId);
			startActivity(intent);
		}
	};
	
	/**
	 * 打开收藏条目页面（mSign为4）
	 */
	private OnClickListener mPinkClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CollectStorageActivity.this, CollectItemActivity.class);
			intent.putExtra("mSign", "4");
			intent.putExtra("collectId", collectId);
			startActivity(intent);
		}
	};
	
	/**
	 * 编辑收藏标题的Dialog
	 */
	protected void showEditDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CollectStorageActivity.this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_collect_edit, null);
		builder.setView(contentView);
		final EditText et_collect_edit_dialog = (EditText) contentView.findViewById(R.id.et_collect_edit_dialog);
		// Prefilled from the `collectTitle` field read at start-up.
		et_collect_edit_dialog.setText(collectTitle);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With `collectId` 12, user u1 and title Trip, the body is
				// {"m":"favorite","c":"edit","id":12,"sender":"u1","title":"Trip"}; `quote`
				// escapes inner quotes and backslashes so a title cannot break the JSON.
				String editTitle = et_collect_edit_dialog.getText().toString();
				// 字符串值经过JSON转义后再拼接
				result = httpPostUtil.httpPost("{\"m\":\"favorite\",\"c\":\"edit\",\"id\":"
						+collectId
						+",\"sender\":"
						+JSONObject.quote(user)
						+",\"title\":"
						+JSONObject.quote(editTitle)+
						"}", CollectStorageActivity.this);
				// Success only when the parsed reply's `rs` is exactly "1"; any other value shows
				// the failure toast and leaves the header unchanged.
				if(BillBean.parseData(result).getRs().equals("1")){
					tv_collect_title.setText(editTitle);
					Toast.makeText(CollectStorageActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(CollectStorageActivity.this, "编辑失败，请重试！", Toast.LENGTH_SHORT).show();
				}
				// Runs after either toast, so the dialog closes whether the edit succeeded or not.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
