/*
 * Edits one product's sample details: its sizes, quantity, introduction text and up to four intro
 * pictures. It starts from a GoodInfoBean passed in the intent under "goodInfo" and returns it
 * under "goodmessage" with result code 21. The two text watchers write the intro and quantity back
 * into the bean on each edit, while sizes are copied from the grid only when finish is tapped.
 * Pictures come from the camera or from SampleCameraActivity. onActivityResult appends their paths
 * to imageArrayList, draws them into the four slots and stores the list back on the bean.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevan.bean.GoodInfoBean;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.view.MyGirdView;
import com.example.fenlevan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SampleDetailActivity extends Activity implements View.OnClickListener {
	private GridLayout view_mygirdview;
	private EditText et_content;
	private EditText et_sample_num;
	private TextView tv_add_size;
	private TextView tv_return;
	private TextView tv_sample_finish;
	private ImageView detail_camera;
	private ImageView iv_add_one, iv_add_two, iv_add_three, iv_add_four;

	private MyGirdView myGirdView;
	protected static Uri tempUri;
	protected static final int CHOOSE_PICTURE = 0;
	/**
	 * CROP_SMALL_PICTURE is the request code the camera capture is started with and matched
	 * against in onActivityResult.
	 */
	protected static final int TAKE_PICTURE = 1;
	protected static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Opened on the camera return path and closed in that method's finally block.
	 */
	private FileInputStream is = null;
	/**
	 * The file the camera is told to write to. It is kept across recreation through
	 * onSaveInstanceState, because the camera intent returns no path of its own.
	 */
	private String mFilePath;
	/**
	 * Picture paths in slot order; only the first four are ever drawn.
	 */
	private ArrayList<String> imageArrayList;
	/**
	 * Bean that is received, edited in place by the watchers and onClick, and returned on finish.
	 */
	private GoodInfoBean goodInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_detail);
		if (savedInstanceState != null) {// 相机打开时界面被重建，取回照片路径
			mFilePath = savedInstanceState.getString("mFilePath");
		}
		getActionBar().hide();
		// Starts empty so results can be appended even when the bean carries no pictures.
		imageArrayList = new ArrayList<String>();
		init();// 初始化
	}

	private void init() {
		initView();
		initClick();
		// goodInfo must be set before initHttpData, because its setText calls fire the watchers,
		// which write into goodInfo. initData must also come first, since it creates myGirdView.
		goodInfo = getIntent().getParcelableExtra("goodInfo");
		initData();
		initHttpData();
	}

	// 根据传入的商品信息填充尺码、数量、介绍和图片
	private void initHttpData() {
		// A null size list falls back to the four defaults S, M, L and XL. Otherwise each size
		// becomes a single-line, non-clickable cell added to the grid.
		List<String> sizeString = goodInfo.getSize();
		if (sizeString != null) {
			for (int i = 0; i < sizeString.size(); i++) {
				EditText textView = myGirdView.newTextView(sizeString.get(i));
				textView.setSingleLine(true);
				textView.setClickable(false);
				view_mygirdview.addView(textView);
			}
		} else {
			myGirdView.addStartViewToGl("S");
			myGirdView.addStartViewToGl("M");
			myGirdView.addStartViewToGl("L");
			myGirdView.addStartViewToGl("XL");
		}

		// Fires myNumWatcher, so the trimmed value is written straight back into goodInfo.
		et_sample_num.setText(goodInfo.getNum());
		et_content.setText(goodInfo.getIntro());
		if (goodInfo.getIntropic() != null) {
			// Replaces the empty list with the bean's list, so later appends go to the list the
			// bean returned.
			imageArrayList = (ArrayList<String>) goodInfo.getIntropic();
		}
		// Fills slots in order from the list. For example, three paths fill slots one to three and
		// leave slot four as it is, and any paths past the fourth are not shown.
		if (imageArrayList != null && imageArrayList.size() > 0) {

			if (imageArrayList.size() == 1) {// 图片已有一个
				if (!TextUtils.isEmpty(imageArrayList.get(0))) {
					BitmapUtil.loadUriImage(this, imageArrayList.get(0),
							iv_add_one);
				}
			}
			if (imageArrayList.size() == 2) {// 图片已有两个
				BitmapUtil.loadUriImage(this, imageArrayList.get(0),
						iv_add_one);
				BitmapUtil.loadUriImage(this, imageArrayList.get(1),
						iv_add_two);
			}
			if (imageArrayList.size() == 3) {// 图片已有三个
				BitmapUtil.loadUriImage(this, imageArrayList.get(0),
						iv_add_one);
				BitmapUtil.loadUriImage(this, imageArrayList.get(1),
						iv_add_two);
				BitmapUtil.loadUriImage(this, imageArrayList.get(2),
						iv_add_three);
			}
			if (imageArrayList.size() >= 4) {// 图片已有四个或者四个以上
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

	private void initView() {
		view_mygirdview = (GridLayout) findViewById(R.id.view_mygirdview);
		et_content = (EditText) findViewById(R.id.et_content);
		et_sample_num = (EditText) findViewById(R.id.et_sample_num);
		tv_add_size = (TextView) findViewById(R.id.tv_add_size);
		tv_return = (TextView) findViewById(R.id.tv_return_sanmpledetail);
		tv_sample_finish = (TextView) findViewById(R.id.tv_sample_finish);
		detail_camera = (ImageView) findViewById(R.id.detail_camera);
		iv_add_one = (ImageView) findViewById(R.id.iv_add_one);
		iv_add_two = (ImageView) findViewById(R.id.iv_add_two);
		iv_add_three = (ImageView) findViewById(R.id.iv_add_three);
		iv_add_four = (ImageView) findViewById(R.id.iv_add_four);
	}

	private void initClick() {
		tv_add_size.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		tv_sample_finish.setOnClickListener(this);
		detail_camera.setOnClickListener(this);
		iv_add_one.setOnClickListener(this);
		iv_add_two.setOnClickListener(this);
		iv_add_three.setOnClickListener(this);
		iv_add_four.setOnClickListener(this);
		et_content.addTextChangedListener(myContentWatcher);
		et_sample_num.addTextChangedListener(myNumWatcher);
	}
  //初始化尺码网格
	private void initData() {
		// Wraps the GridLayout; addSize and setGridViewData both work through this helper.
		myGirdView = new MyGirdView(view_mygirdview, this);

	}

	@Override
	public void onClick(View v) {
		// Read on every click. A picture slot opens the viewer only if the bean holds a picture at
		// that index, so tapping slot three with two pictures does nothing.
		List<String> intropic = goodInfo.getIntropic();
		switch (v.getId()) {
		case R.id.tv_return_sanmpledetail:// 点击返回按钮
			finish();
			break;

		case R.id.tv_add_size:// 添加size按钮
			addSize();
			break;

		case R.id.detail_camera:// 选择图片上传
			AlertDialog.Builder builder = new AlertDialog.Builder(this);// 自定义对话框
			builder.setTitle("照片上传");
			String[] items = new String[] { "从相册选取", "拍照" };
			builder.setNegativeButton("取消", null);

			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// The album picker returns with resultCode 11, which onActivityResult checks
					// instead of the request code.
					case 0:// 从相册选取
						Intent albumIntent = new Intent(SampleDetailActivity.this,
								SampleCameraActivity.class);
						startActivityForResult(albumIntent, 11);
						break;
					case 1:
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						DateFormat df = new DateFormat();
						String name = df
								.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
								+ ".jpg";
						File file = new File("/sdcard/myImage/");
						file.mkdirs();// 创建文件夹
						// Stored in the field because the camera returns no path, and
						// onActivityResult needs it to find the file.
						mFilePath = "/sdcard/myImage/" + name;
						Uri uri = Uri.fromFile(new File(mFilePath));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.putExtra(
								MediaStore.EXTRA_VIDEO_QUALITY,
								1);
						startActivityForResult(intent, CROP_SMALL_PICTURE);
						break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;

		case R.id.iv_add_one:// 添加图片1
			if (intropic != null && intropic.size() > 0) {
				setPopwindow(0);
			}
			break;
		case R.id.iv_add_two:// 添加图片2
			if (intropic != null && intropic.size() > 1) {
				setPopwindow(1);
			}
			break;
		case R.id.iv_add_three:// 添加图片3
			if (intropic != null && intropic.size() > 2) {
				setPopwindow(2);
			}
			break;
		case R.id.iv_add_four:// 添加图片4
			if (intropic != null && intropic.size() > 3) {
				setPopwindow(3);
			}
			break;

		case R.id.tv_sample_finish://点击完成
			// Sizes are the only field copied here; intro and quantity were already written by the
			// watchers.
			setGridViewData();
			Intent intent = new Intent();
			intent.putExtra("goodmessage", goodInfo);
			setResult(21, intent);
			finish();
			break;

		}
	}

	// 保存网格中的尺码
	private void setGridViewData() {
		// Takes the current texts of the grid cells, including any added or removed in the size
		// dialog.
		List<String> sizeStrings = myGirdView.getChildText();
		goodInfo.setSize(sizeStrings);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mFilePath", mFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch is keyed on requestCode, but the album branch below is keyed on
		// resultCode.
		if (requestCode == CROP_SMALL_PICTURE) { // 打开相机
			if (resultCode == RESULT_OK) {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						// substring(7) drops the seven-character "/sdcard" prefix, so
						// "/sdcard/myImage/a.jpg" becomes "/storage/emulated/0/myImage/a.jpg".
						mFilePath = "/storage/emulated/0"
								+ mFilePath.substring(7);
						is = new FileInputStream(mFilePath);
						Log.e("camerea", "" + mFilePath);
						// Opening the stream makes a missing file throw before the slot is drawn
						// and the path is added; the decoded bitmap is not kept.
						BitmapFactory.decodeStream(is);
						// The slot is picked by the current count: with two pictures, the new one
						// goes to slot three. With four or more, it is added to the list but not
						// drawn.
						if (imageArrayList.size() == 0) {
							BitmapUtil.loadUriImage(this, mFilePath,
									iv_add_one);
						} else if (imageArrayList.size() == 1) {
							BitmapUtil.loadUriImage(this, mFilePath,
									iv_add_two);
						} else if (imageArrayList.size() == 2) {
							BitmapUtil.loadUriImage(this, mFilePath,
									iv_add_three);
						} else if (imageArrayList.size() == 3) {
							BitmapUtil.loadUriImage(this, mFilePath,
									iv_add_four);
						}
						// Appended only after the file opened, so the list and the slots stay in
						// step.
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
			}
		}
		// The album paths are appended after any existing ones, and then all the slots are redrawn
		// from the whole list.
		if (resultCode == 11) {// 从本地相册返回
			if (data != null) {
				List<String> imageList = data.getExtras().getStringArrayList(
						"images");
				for (int i = 0; i < imageList.size(); i++) {
					imageArrayList.add(imageList.get(i));
				}
				// Each pass draws the same slots, chosen by the total size; four or more entries
				// fill every slot with the first four paths.
				for (int i = 0; i < imageArrayList.size(); i++) {
					if (imageArrayList.size() == 1) {
						BitmapUtil.loadUriImage(this, imageArrayList.get(0),
								iv_add_one);
					} else if (imageArrayList.size() == 2) {
						BitmapUtil.loadUriImage(this, imageArrayList.get(0),
								iv_add_one);
						BitmapUtil.loadUriImage(this, imageArrayList.get(1),
								iv_add_two);
					} else if (imageArrayList.size() == 3) {
						BitmapUtil.loadUriImage(this, imageArrayList.get(0),
								iv_add_one);
						BitmapUtil.loadUriImage(this, imageArrayList.get(1),
								iv_add_two);
						BitmapUtil.loadUriImage(this, imageArrayList.get(2),
								iv_add_three);
					} else {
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
		}
		// Runs for every result, cancelled ones included, so the bean always holds the current
		// list.
		goodInfo.setIntropic(imageArrayList);
	}

	/**
	 * Opens the full-screen viewer with the whole path list and the tapped index.
	 */
	private void setPopwindow(int position) {
		Intent intent = new Intent(this, ImagePageActivity.class);
		intent.putStringArrayListExtra("imageurlList", imageArrayList);
		intent.putExtra("imagePosition", position);
		startActivity(intent);
	}

	/**
	 * Shows a counter dialog whose plus and minus buttons add or remove grid cells one at a time,
	 * keeping the counter equal to the change made.
	 */
	private void addSize() {
		// 获得dialog的view:
		final View mydialogViewsize = LayoutInflater.from(this).inflate(
				R.layout.dialog_size_add, null);
		// 设置对话框
		final Dialog alertDialogsize = new AlertDialog.Builder(this).setView(
				mydialogViewsize).create();
		ImageView iv_dialog_sizeless = (ImageView) mydialogViewsize
				.findViewById(R.id.iv_dialog_less);
		ImageView iv_dialog_sizeadd = (ImageView) mydialogViewsize
				.findViewById(R.id.iv_dialog_add);
		ImageView public_delete = (ImageView) mydialogViewsize
				.findViewById(R.id.public_delete);
		// 获得输入的内容
		final TextView et_dialog_countsize = (TextView) mydialogViewsize
				.findViewById(R.id.et_dialog_count);
		// The counter starts at the number of cells already in the grid.
		et_dialog_countsize.setText(view_mygirdview.getChildCount() + "");

		iv_dialog_sizeless.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_dialog_countsize.getText().toString().trim();
				// The counter text is only ever set by this dialog, so it always parses as an
				// integer.
				int count = Integer.parseInt(text);
				// Stops at zero, so no removal is attempted on an empty grid.
				if (count > 0) {
					myGirdView.removeViewTogl();
					count--;
					text = count + "";
					et_dialog_countsize.setText(text);
				}
			}
		});

		iv_dialog_sizeadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_dialog_countsize.getText().toString().trim();
				int count = Integer.parseInt(text);
				count++;
				text = count + "";
				et_dialog_countsize.setText(text);
				// The grid helper adds the new cell after the counter is updated.
				myGirdView.addViewToGl();
			}
		});

		public_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing keeps every cell added or removed; nothing is rolled back.
				alertDialogsize.dismiss();
			}
		});

		// 设置点击对话框以外的地方不消失
		alertDialogsize.setCanceledOnTouchOutside(false);
		alertDialogsize.show();
	}

	private TextWatcher myContentWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field, not s, and trims it, so surrounding spaces never reach the bean.
			String sample_content = et_content.getText().toString().trim();
			goodInfo.setIntro(sample_content);
		}
	};
	private TextWatcher myNumWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String sample_content = et_sample_num.getText().toString().trim();
			// The quantity is stored as the trimmed text, unparsed, so an empty field stores an
			// empty string.
			goodInfo.setNum(sample_content);
		}
	};
}
