/*
 * Lets the user edit an intro text and attach up to four photos for either a PinkSample or a
 * SellSaveRes passed in by the caller, then hands the edited object back. Only one of the two
 * beans is active: pinksample whenever the intent carried one, otherwise sellSaveRes.
 * imageArrayList holds the photo paths in slot order and decides which of the four ImageViews
 * shows what. Photos arrive from the system camera or from SampleCameraActivity through
 * onActivityResult, which also writes the list back into the active bean. The finish button
 * returns that bean with result code 17, while back closes without a result.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.SellSaveRes;
import com.fenlevan.utils.BitmapUtil;
import com.example.fenlevan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 发布的详情界面，主要是添加简介、想法和照片
 *
 */
public class PublicDetailActivity extends Activity implements View.OnClickListener {
	private TextView tv_return, tv_sample_finish;
	private EditText et_content;
	private ImageView iv_add_one, iv_add_two, iv_add_three, iv_add_four;
	private ImageView detail_camera;//添加图片
	/* 用来标识请求照相功能的activity */
	protected static final int TAKE_PICTURE = 1;
	/* 用来标识请求gallery的activity */
	protected static final int CHOOSE_PICTURE = 0;
	/* 用来标识请求裁剪图片后的activity */
	protected static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Both defaults are replaced in initDetailData by whatever the intent carries, so either may
	 * become null; the code below treats a non-null pinksample as the bean being edited.
	 */
	private PinkSample pinksample = new PinkSample();
	private SellSaveRes sellSaveRes = new SellSaveRes();
	/**
	 * Photo paths in display order: index 0 goes to iv_add_one and index 3 to iv_add_four. After
	 * initDetailData it is the list obtained from the active bean's getIntropic.
	 */
	private ArrayList<String> imageArrayList = new ArrayList<>();
	/**
	 * 拍照
	 */
	private String mFilePath;
	/**
	 * Kept as a field so the finally block in onActivityResult can close it.
	 */
	private FileInputStream is = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_detail);
		if (savedInstanceState != null) {// 相机打开时界面被重建，取回照片路径
			mFilePath = savedInstanceState.getString("mFilePath");
		}
		getActionBar().hide();
		init();
	}

	private void init() {
		initView();
		initClick();
		initDetailData();
	}

	private void initView() {
		et_content = (EditText) findViewById(R.id.et_content);

		tv_return = (TextView) findViewById(R.id.tv_return_publicdetail);
		tv_sample_finish = (TextView) findViewById(R.id.tv_sample_finish);
		iv_add_one = (ImageView) findViewById(R.id.iv_add_one);
		iv_add_two = (ImageView) findViewById(R.id.iv_add_two);
		iv_add_three = (ImageView) findViewById(R.id.iv_add_three);
		iv_add_four = (ImageView) findViewById(R.id.iv_add_four);
		detail_camera = (ImageView) findViewById(R.id.detail_camera);

	}

	private void initClick() {
		tv_return.setOnClickListener(this);
		tv_sample_finish.setOnClickListener(this);
		iv_add_one.setOnClickListener(this);
		iv_add_two.setOnClickListener(this);
		iv_add_three.setOnClickListener(this);
		iv_add_four.setOnClickListener(this);
		detail_camera.setOnClickListener(this);
	}

	/**
	 * 进入该界面时显示数据
	 */
	private void initDetailData() {

		// Callers pass one of these two extras, and a missing extra yields null.
		sellSaveRes = getIntent().getParcelableExtra("sellSaveRes");
		pinksample = getIntent().getParcelableExtra("pinksample");
		if (pinksample != null) {
			et_content.setText(pinksample.getIntro());

			if (pinksample.getIntropic() != null) {
				// The cast requires the bean's list to be an ArrayList; when pinksample has no
				// pictures, the empty default list stays in place.
				imageArrayList = (ArrayList<String>) pinksample.getIntropic();
			}
		} else {
			et_content.setText(sellSaveRes.getIntro());
			imageArrayList = (ArrayList<String>) sellSaveRes.getIntropic();
		}

		// Fills slots in order, so a list of three loads the first three views and leaves
		// iv_add_four untouched; only the single-photo case skips an empty path.
		if (imageArrayList != null && imageArrayList.size() > 0) {
			if (imageArrayList.size() == 1) {
				if (!TextUtils.isEmpty(imageArrayList.get(0))) {
					BitmapUtil.loadUriImage(this, imageArrayList.get(0),
							iv_add_one);
				}
			}
			if (imageArrayList.size() == 2) {
				BitmapUtil.loadUriImage(this, imageArrayList.get(0),
						iv_add_one);
				BitmapUtil.loadUriImage(this, imageArrayList.get(1),
						iv_add_two);
			}
			if (imageArrayList.size() == 3) {
				BitmapUtil.loadUriImage(this, imageArrayList.get(0),
						iv_add_one);
				BitmapUtil.loadUriImage(this, imageArrayList.get(1),
						iv_add_two);
				BitmapUtil.loadUriImage(this, imageArrayList.get(2),
						iv_add_three);
			}
			if (imageArrayList.size() == 4) {
				BitmapUtil.loadUriImage(this, imageArrayList.get(0),
						iv_add_one);
				BitmapUtil.loadUriImage(this, imageArrayList.get(1),
						iv_add_two);
				BitmapUtil.loadUriImage(this, imageArrayList.get(2),
						iv_add_three);
				BitmapUtil.loadUriImage(this, imageArrayList.get(3),
						iv_add_four);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Read from the active bean on every click; onActivityResult stores imageArrayList in that
		// bean, so the size checks below see newly added photos.
		List<String> intropic = new ArrayList<>();
		if (pinksample != null) {
			intropic = pinksample.getIntropic();
		} else {
			intropic = sellSaveRes.getIntropic();
		}
		int location;
		switch (v.getId()) {
		case R.id.tv_return_publicdetail:
			finish();
			overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			break;
		case R.id.tv_sample_finish:
			// The trimmed text replaces the intro, and the picture list is already in the bean
			// from onActivityResult.
			String sample_content = et_content.getText().toString().trim();
			Intent intent = new Intent();
			if (pinksample != null) {
				pinksample.setIntro(sample_content);
				intent.putExtra("pinksampleReturn", pinksample);
			} else {
				sellSaveRes.setIntro(sample_content);
				intent.putExtra("sellSaveResReturn", sellSaveRes);
			}
			// The caller tells the two beans apart by the extra name, pinksampleReturn or
			// sellSaveResReturn, under result code 17.
			setResult(17, intent);
			finish();
			break;
		case R.id.detail_camera:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("照片上传");
			final String[] items = { "从相册选取", "拍照" };
			builder.setNegativeButton("取消", null);
			builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 处理点击事件
							switch (which) {
							// Index 1 is the second item, the camera; index 0 opens
							// SampleCameraActivity instead.
							case 1:
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE); // 调用系统相机
								DateFormat df= new DateFormat();
								// Names the capture after the current time formatted as
								// yyyyMMdd_hhmmss, plus .jpg.
								String fileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
								File outDir = new File("/sdcard/myImage/");
								if (!outDir.exists()) {
									outDir.mkdirs();
								}
								// Stored before launching because the camera writes to this path
								// and returns no data; onSaveInstanceState keeps it if this
								// activity is recreated in the meantime.
								mFilePath = "/sdcard/myImage/" + fileName;
								Uri uri = Uri.fromFile(new File(mFilePath));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								intent.putExtra(
										MediaStore.EXTRA_VIDEO_QUALITY, 1);
								// The capture is recognised in onActivityResult by this request
								// code together with RESULT_OK.
								startActivityForResult(intent,
										CROP_SMALL_PICTURE);
								break;
							case 0:
								Intent albumIntent = new Intent(
										PublicDetailActivity.this,
										SampleCameraActivity.class);
								// Uses request code 11; the album branch in onActivityResult keys
								// on a result code of 11 and an images string list in the extras.
								startActivityForResult(albumIntent, 11);
								break;
							default:
								break;
							}

						}
					});
			builder.create().show();

			break;

		// Each thumbnail opens the viewer only if a photo exists at its slot, so tapping an empty
		// slot does nothing.
		case R.id.iv_add_one:
			if (intropic != null && intropic.size() > 0) {
				location = 0;
				setPopwindow(location);
			}
			break;
		case R.id.iv_add_two:
			if (intropic != null && intropic.size() > 1) {
				location = 1;
				setPopwindow(location);
			}
			break;
		case R.id.iv_add_three:
			if (intropic != null && intropic.size() > 2) {
				location = 2;
				setPopwindow(location);
			}
			break;
		case R.id.iv_add_four:
			if (intropic != null && intropic.size() > 3) {
				location = 3;
				setPopwindow(location);
			}
			break;
		}

	}

	// 点击返回，即返回按钮效果
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			// The back key finishes with the same animation as the return button and sends no
			// result.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated activity would lose the path of the photo the camera is
		// writing.
		outState.putString("mFilePath", mFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 拍照
		if (requestCode == CROP_SMALL_PICTURE
				&& resultCode == RESULT_OK) {
			// Without mounted storage the method returns here, so the photo is not added and the
			// list is not written back to the bean.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return;
			}
			// 从SD卡中读取并加载图片
			try {
				// Replaces the first seven characters, /sdcard, with /storage/emulated/0, so
				// /sdcard/myImage/a.jpg becomes /storage/emulated/0/myImage/a.jpg; the rewritten
				// path is also what gets stored.
				mFilePath = "/storage/emulated/0"+ mFilePath.substring(7);
				is = new FileInputStream(
						mFilePath);
				Log.e("camerea", mFilePath);
				BitmapFactory.decodeStream(is);
				// Reached only if the file opened; the current size picks the first empty slot, so
				// with two photos already present the new one shows in iv_add_three.
				if (imageArrayList.size() == 0) {
					BitmapUtil.loadUriImage(this, mFilePath, iv_add_one);
				} else if (imageArrayList.size() == 1) {
					BitmapUtil.loadUriImage(this, mFilePath, iv_add_two);
				} else if (imageArrayList.size() == 2) {
					BitmapUtil.loadUriImage(this, mFilePath, iv_add_three);
				} else if (imageArrayList.size() == 3) {
					BitmapUtil.loadUriImage(this, mFilePath, iv_add_four);
				}
				// Appended even when all four slots are full, in which case no view changes.
				imageArrayList.add(mFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 从相册选择，最多4张
		 */
		if (resultCode == 11 && data != null) {
			// Selected paths are appended after any existing ones.
			List<String> imageList = data.getExtras().getStringArrayList(
					"images");
			for (int i = 0; i < imageList.size(); i++) {
				imageArrayList.add(imageList.get(i));
			}
			// Each pass repaints every filled slot for the current size. With five paths, the
			// first pass shows four, warns and trims to four; later passes then match the
			// size-four case, so the warning appears once.
			for (int i = 0; i < imageArrayList.size(); i++) {
				if (imageArrayList.size() == 1) {
					iv_add_one.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(0)));
				} if (imageArrayList.size() == 2) {
					iv_add_one.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(0)));
					iv_add_two.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(1)));
				} if (imageArrayList.size() == 3) {
					iv_add_one.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(0)));
					iv_add_two.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(1)));
					iv_add_three.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(2)));
				} if (imageArrayList.size() == 4) {
					iv_add_one.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(0)));
					iv_add_two.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(1)));
					iv_add_three.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(2)));
					iv_add_four.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(3)));
				} if (imageArrayList.size() > 4) {
					iv_add_one.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(0)));
					iv_add_two.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(1)));
					iv_add_three.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(2)));
					iv_add_four.setImageBitmap(BitmapUtil.lessenUriImage(this,
							imageArrayList.get(3)));
					Toast.makeText(this, "最多只能选四张哦", Toast.LENGTH_LONG).show();
					imageArrayList.subList(4, imageArrayList.size()).clear();
				}
			}

		}
		// Runs for every result that reaches this point, so the active bean carries the current
		// list when the finish button sends it back.
		if (pinksample != null) {
			pinksample.setIntropic(imageArrayList);
		} else {
			sellSaveRes.setIntropic(imageArrayList);
		}
	}

	// 查看样例图片的方法
	private void setPopwindow(int position) {
		String s = imageArrayList.get(position);
		// The viewer receives the whole list and starts at the tapped index.
		Intent intent = new Intent(this, ImagePageActivity.class);
		intent.putStringArrayListExtra("imageurlList", imageArrayList);
		intent.putExtra("imagePosition", position);
		startActivity(intent);
	}


}
