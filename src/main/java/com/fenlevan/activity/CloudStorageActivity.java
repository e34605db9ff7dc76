/*
 * Menu screen for cloud storage. Each of its four rows opens CloudItemActivity with "mSign" set to
 * "1" (sample), "2" (invoice), "3" (exchange) or "4" (distribution), and back closes the screen.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fenlevan.R;

/**
 * 云存储界面
 */
public class CloudStorageActivity extends Activity {
	private TextView back;
	private RelativeLayout rl_list_cloud, rl_send_cloud, rl_replace_cloud, rl_pink_cloud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//hide action bar
		getActionBar().hide();
		setContentView(R.layout.activity_cloud_storage);
		//initialize
		init();
	}

	// init
	private void init() {
		// Views must be looked up before listeners are attached, or the listener setup would hit
		// null fields.
		initView();
		initClick();
	}

	// click subscriber
	private void initClick() {
		back.setOnClickListener(mBackClickListener);
		rl_list_cloud.setOnClickListener(mListClickListener);
		rl_send_cloud.setOnClickListener(mSendClickListener);
		rl_replace_cloud.setOnClickListener(mReplaceClickListener);
		rl_pink_cloud.setOnClickListener(mPinkClickListener);
	}
	
	// initialize the view
	private void initView() {
		back = (TextView) findViewById(R.id.tv_back_cloudstorage);
		rl_list_cloud = (RelativeLayout) findViewById(R.id.rl_list_cloud);
		rl_send_cloud = (RelativeLayout) findViewById(R.id.rl_send_cloud);
		rl_replace_cloud = (RelativeLayout) findViewById(R.id.rl_replace_cloud);
		rl_pink_cloud = (RelativeLayout) findViewById(R.id.rl_pink_cloud);
	}

	// 返回点击监听
	private android.view.View.OnClickListener mBackClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			finish();
		}
	};
	
	// 样品单列表点击监听
	private android.view.View.OnClickListener mListClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(CloudStorageActivity.this, CloudItemActivity.class);
			// CloudItemActivity compares this exact string, so the categories must stay "1" to
			// "4".
			intent.putExtra("mSign", "1");
			startActivity(intent);
		}
	};	
	
	// 发货单列表点击监听
	private android.view.View.OnClickListener mSendClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(CloudStorageActivity.this, CloudItemActivity.class);
			intent.putExtra("mSign", "2");
			startActivity(intent);
		}
	};	
	
	// 换货单列表点击监听
	private android.view.View.OnClickListener mReplaceClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(CloudStorageActivity.this, CloudItemActivity.class);
			intent.putExtra("mSign", "3");
			startActivity(intent);
		}
	};

	// 配货单列表点击监听
	private android.view.View.OnClickListener mPinkClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(CloudStorageActivity.this, CloudItemActivity.class);
			// Opens the distribution list, which CloudItemActivity titles 配货单.
			intent.putExtra("mSign", "4");
			startActivity(intent);
		}
	};
}
