/*
 * Edits one or more sample garments, one ViewPager page each; a page holds an item number, a time
 * and a list of colors, and each color has an image and per-size counts. Pages come from a detail
 * request, from a GoodInfoBean extra, or start as one blank sample. listViews, pinkSamples and
 * sampleUtils stay index-aligned, and page selection points pinkSample, sizeCountDaos and
 * singleSampleUtil at the shown page. Save, send and favorite share one chain: color images
 * upload, the returned strings replace them in order, detail images upload the same way, and then
 * the whole PinkRes is sent on.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.adapter.SingleSizeAdapter;
import com.fenlevan.adapter.SingleSizeAdapter.ContactInterface;
import com.fenlevan.bean.GoodInfoBean;
import com.fenlevan.bean.GoodJsonSendBean;
import com.fenlevan.bean.PinkRes;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.ReturnImgJsonBean;
import com.fenlevan.bean.ReturnStringJsonBean;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.utils.ScreenAlphaUtil;
import com.fenlevan.utils.SingleSampleUtil;
import com.fenlevan.utils.SingleSampleUtil.NumInterface;
import com.fenlevan.utils.StringArrayUtil;
import com.fenlevan.utils.UpdateOneThread;
import com.fenlevan.utils.UpdateThreeThread;
import com.fenlevan.utils.UpdateTwoThread;
import com.fenlevan.view.MyGridView;
import com.example.fenlevan.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 样衣编辑页面，有返回键和发送(交换)键
 * 当该页面的货号为空时点击操作按钮，提示为空
 * 先把颜色图片和详情图片以base64数组上传，返回图片网址后再提交整个实体类
 */
public class SamplePinkActivity extends Activity implements OnClickListener,ContactInterface,NumInterface{
	/**
	 * tv_return closes the screen; iv_exchange hands all pages to SampleSendActivity.
	 */
	private TextView tv_return,iv_exchange;
	private ViewPager viewpager_samplepink;
	private LinearLayout ll_samplepink_size,ll_samplepink_color,
	ll_samplepink_light,ll_samplepink_open;
	/**
	 * One view per page, in page order; MyTrafficPageAdapter serves pages straight from this list,
	 * so its index must match pinkSamples and sampleUtils.
	 */
	private List<View> listViews = new ArrayList<View>();
	//收藏请求码
	public static final int REQUSET = 7;
	/**
	 * The color row currently selected, or null. Selecting highlights the row and shows its delete
	 * icon. The size dialog and the album and camera results all act on this row, and page
	 * changes, the color dialog and finished image results clear it.
	 */
	public ViewHolder tagHolder;
	/**
	 * Absolute path of the file the camera app was told to write. It is set just before the
	 * capture intent starts and rewritten to a /storage path when the photo comes back.
	 */
	private String mFilePath;
	private PopupWindow pw;
	/**
	 * The color list of the page on screen. It is the same list object as pinkSample.getColor(),
	 * so adding or removing here changes the sample itself. It is reassigned on every page
	 * selection.
	 */
	private List<SizeCountDao> sizeCountDaos;
	/**
	 * The object that is sent or posted in the end. Its info is set to pinkSamples after loading
	 * and again before it is handed on, and the detail callbacks replace it with the parsed
	 * response.
	 */
	private PinkRes pinkRes = new PinkRes();
	private List<PinkSample> pinkSamples = new ArrayList<PinkSample>();
	//当前页的样衣对象
	private PinkSample pinkSample;
	/**
	 * Horizontal bar out of 100 that is shown for the whole upload chain. It is dismissed when
	 * either upload fails or after the detail-image upload succeeds.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Chosen when an upload starts, these flags decide what SendMyInpicCallBack does at the end:
	 * isSend opens SendContactActivity, isCollect posts a favorite, and neither means a plain
	 * save. Both are reset when an upload fails.
	 */
	private boolean isSend,isCollect;
	private SharedPreferences mSharedPreferences;
	/**
	 * User name from the userInfo preferences, or an empty string when none is stored; it is
	 * written as the sender on every send, save or favorite.
	 */
	private String user;
	private List<SingleSampleUtil> sampleUtils = new ArrayList<SingleSampleUtil>();
	/**
	 * The SingleSampleUtil of the page on screen. The color dialog, the popup's number copy and
	 * the size total all go through it, so it must match pinkSample.
	 */
	private SingleSampleUtil singleSampleUtil;
	/**
	 * Favorite id returned by CollectActivity; it is parsed as an int when the favorite is posted.
	 */
	private String favoriteId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_pink);
		getActionBar().hide();
		// Read before init() so that user is already set when any later callback builds a request.
		mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);  
	    user=mSharedPreferences.getString("userName", "");
		init();
	}
	/**
	 * Views must be bound before listeners are attached, and both before initData, which may
	 * select page 0 and touch the bottom bar and adapters.
	 */
	private void init(){
		initView();
		initClick();
		initData();
		
	}
	private void initView(){
		//初始化标题栏
		tv_return = (TextView) findViewById(R.id.tv_return_samplepink);
		iv_exchange = (TextView) findViewById(R.id.iv_exchange);
		viewpager_samplepink = (ViewPager) findViewById(R.id.viewpager_samplepink);
		//初始化视图
		viewpager_samplepink = (ViewPager) findViewById(R.id.viewpager_samplepink);
		//初始化底部布局
		ll_samplepink_size = (LinearLayout) findViewById(R.id.ll_samplepink_size);
		ll_samplepink_color = (LinearLayout) findViewById(R.id.ll_samplepink_color);
		ll_samplepink_light = (LinearLayout) findViewById(R.id.ll_samplepink_light);
		ll_samplepink_open = (LinearLayout) findViewById(R.id.ll_samplepink_open);
	}
	private void initClick(){
		ll_samplepink_size.setOnClickListener(this);
		ll_samplepink_color.setOnClickListener(this);
		ll_samplepink_light.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		iv_exchange.setOnClickListener(this);
		ll_samplepink_open.setOnClickListener(this);
	}
	/**
	 * Picks one of three sources. A non-empty getId fetches a detail whose kind depends on pinkId:
	 * 8 means sent, 12 means cloud, and anything else (including the default 0) means received.
	 * Otherwise a non-null collectId fetches a favorite detail. Otherwise the page is built
	 * locally from the GoodInfoBean extra, or as a blank sample when there is none. In both fetch
	 * cases the pages appear only when the response arrives.
	 */
	private void initData(){
		//查看发送详情
		String id = getIntent().getStringExtra("getId");
		//查看收藏详情
		String collectId = getIntent().getStringExtra("collectId");
		//用于确认查看是哪种状态
		int pinkid = getIntent().getIntExtra("pinkId", 0);
		if(!TextUtils.isEmpty(id)){
			GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
			// Integer.parseInt throws on a non-numeric extra.
			goodJsonSendBean.setId(Integer.parseInt(id));
			goodJsonSendBean.setM("distribution");
			if(pinkid == 8){
				goodJsonSendBean.setC("getsenddetail");
				}else if(pinkid == 12){
					goodJsonSendBean.setC("getclouddetail");
				}else{
				goodJsonSendBean.setC("getreceivedetail");
			}
			String json = new Gson().toJson(goodJsonSendBean);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("json_content", json);
			// The request body is a single form field, json_content, that holds the Gson text of
			// the bean; every request below uses the same shape.
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/server/data.php", requestParams, receivePinkCallBack);
		}else if(collectId != null){
			GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
			goodJsonSendBean.setId(Integer.parseInt(collectId));
			goodJsonSendBean.setM("distribution");
			goodJsonSendBean.setC("getfavoritedetail");
			String json = new Gson().toJson(goodJsonSendBean);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("json_content", json);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/server/data.php", requestParams, receiveCollectCallBack);
		}else{
		GoodInfoBean goodInfo = getIntent().getParcelableExtra("goodInfo");
		// Builds the single page for the local case; the util gets the color adapter so it can
		// refresh the color list.
		SingleSampleUtil sampleUtil = new SingleSampleUtil(this, myBaseAdapter);
		sampleUtil.setNumCallBack(this);
		sampleUtils.add(sampleUtil);
		pinkSample = new PinkSample();
		if(goodInfo != null){
			pinkSample.setIntro(goodInfo.getIntro());
			pinkSample.setNum(goodInfo.getNum());
			pinkSample.setIntropic(goodInfo.getIntropic());
			pinkSample.setDate(goodInfo.getDate());
			List<String> colorLists = goodInfo.getColor();
			// One SizeCountDao per color image, each with its own copy of the size names and a
			// zero count per size. For example, sizes [S, M, L] and two colors give two entries,
			// each with sizevalue [0, 0, 0]. goodInfo.getSize() must be non-null whenever colors
			// exist.
			List<SizeCountDao> list = new ArrayList<SizeCountDao>();
			if(colorLists != null){
			for(int i = 0;i < colorLists.size(); i++){
				String img = colorLists.get(i);
				SizeCountDao sizeCountDao = new SizeCountDao();
				sizeCountDao.setSizename(new ArrayList<String>(goodInfo.getSize()));
				List<Integer> integers = new ArrayList<Integer>();
				for(int j = 0; j < goodInfo.getSize().size(); j++){
					integers.add(0);
				}
				sizeCountDao.setSizevalue(integers);
				sizeCountDao.setImg(img);
				list.add(sizeCountDao);
			}
			}
			pinkSample.setColor(list);
			pinkSamples.add(pinkSample);
			// addNewLightView fills the page from an existing sample, while the blank branch below
			// uses addLightView. setPageCount(1) gives this page number 1.
			listViews.add(sampleUtil.addNewLightView(pinkSample));
			sampleUtil.setPageCount(1);
			sampleUtil.setNumCallBack(this);
			sampleUtil.setNumText(pinkSample.getNum());
			//显示时间
			sampleUtil.setTimeText(pinkSample.getDate());
			// ViewPager does not report the first page to the listener when the adapter is set, so
			// onPageSelected(0) is called by hand. That points pinkSample, sizeCountDaos and
			// singleSampleUtil at page 0 before anything reads them.
			viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
            viewpager_samplepink.setOnPageChangeListener(pageListener);
			pageListener.onPageSelected(0);
			MyTrafficPageAdapter.notifyDataSetChanged();
			myBaseAdapter.notifyDataSetChanged();
		}else{
			//新建一个空的样衣
			pinkSample.setDate(sampleUtil.getNowTime());
			listViews.add(sampleUtil.addLightView(pinkSample));
			sampleUtil.setNumCallBack(this);
			sampleUtil.setPageCount(1);
			pinkSamples.add(pinkSample);
			viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
	        viewpager_samplepink.setOnPageChangeListener(pageListener);
	        pageListener.onPageSelected(0);
		}
		}
		//得到最终的对象
		pinkRes.setInfo(pinkSamples);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return_samplepink:
			finish();
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			break;
		case R.id.iv_exchange:
			//传输给打样编辑
			pinkRes.setInfo(pinkSamples);
			Intent intent = new Intent(this,SampleSendActivity.class);
			intent.putExtra("pinkRes", pinkRes);
			startActivity(intent);
			break;
		case R.id.ll_samplepink_color:
			// Any selection is cleared first, so that the color dialog never leaves a stale
			// highlighted row behind.
			if(tagHolder != null){
				tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
				tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tagHolder = null;
			}
			
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View mydialogView = layoutInflater.inflate(R.layout.dialog_add, null);
			Dialog alertDialog = new Builder(this).setView(mydialogView).create();
			
			ImageView colordelete = (ImageView) mydialogView.findViewById(R.id.public_delete);
			ImageView iv_dialog_less = (ImageView) mydialogView.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_add = (ImageView) mydialogView.findViewById(R.id.iv_dialog_add);
			final TextView et_dialog_count = (TextView) mydialogView.findViewById(R.id.et_dialog_count);
			// The counter starts at the page's color count. It only mirrors that count and never
			// controls it: each button changes the real list and then moves the number by one.
			et_dialog_count.setText(""+sizeCountDaos.size());
			
			//对话框减少颜色数量
			iv_dialog_less.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = et_dialog_count.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					// Removes the last color of the page; the check stops at zero colors, so the
					// counter never goes below 0.
					if(sizeCountDaos.size() > 0){
						parseInt = parseInt - 1;
						text = parseInt + "";
						et_dialog_count.setText(text);
						sizeCountDaos.remove(sizeCountDaos.size()-1);
						myBaseAdapter.notifyDataSetChanged();
					}
				}
			});
			iv_dialog_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = et_dialog_count.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt = parseInt +1;
					text = parseInt+"";
					et_dialog_count.setText(text);
					// Adding is handed to the page's SingleSampleUtil with the current sample.
					// Unlike the minus button, no refresh of the color list happens here.
					singleSampleUtil.addListItem(pinkSample);
				}
			});
			colordelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			// Only the close icon dismisses these dialogs, because touches outside are ignored.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			break;
		case R.id.ll_samplepink_size:
			//给当前被选中的颜色添加尺码
			if(tagHolder == null){
				Toast.makeText(this, "请选中当前的颜色哦！",Toast.LENGTH_SHORT).show();
				return;
			}
			LayoutInflater layoutInflatersize = LayoutInflater.from(this);
			View mydialogViewsize = layoutInflatersize.inflate(R.layout.dialog_size_add, null);
			Dialog alertDialogsize = new Builder(this).setView(mydialogViewsize).create();
			ImageView iv_dialog_sizeless = (ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_sizeadd = (ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_add);
			ImageView public_delete = (ImageView) mydialogViewsize.findViewById(R.id.public_delete);
			final TextView et_dialog_countsize = (TextView) mydialogViewsize.findViewById(R.id.et_dialog_count);
			// The counter starts from the number of cells the selected row's grid currently shows.
			et_dialog_countsize.setText(""+tagHolder.view_mysize_girdview.getChildCount());
			iv_dialog_sizeless.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = et_dialog_countsize.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					if(parseInt > 0){
					parseInt = parseInt -1;
					text = parseInt + "";
					et_dialog_countsize.setText(text);
					//删除当前组的尺码
					tagHolder.singleSizeAdapter.removeSize();
					tagHolder.singleSizeAdapter.notifyDataSetChanged();
					}
				}
			});
			iv_dialog_sizeadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = et_dialog_countsize.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt = parseInt +1;
					text = parseInt+"";
					et_dialog_countsize.setText(text);
					tagHolder.singleSizeAdapter.addSize();
				}
			});
			public_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogsize.dismiss();
				}
			});
			alertDialogsize.setCanceledOnTouchOutside(false);
			alertDialogsize.show();
			break;
		case R.id.ll_samplepink_light:
			//删除或添加一个货号页
			LayoutInflater layoutInflaterlight = LayoutInflater.from(this);
			View mydialogViewlight = layoutInflaterlight.inflate(R.layout.dialog_add, null);
			Dialog alertDialoglight = new Builder(this).setView(mydialogViewlight).create();
			ImageView iv_dialog_lesslight = (ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_addlight = (ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_add);
			ImageView lightdelete = (ImageView) mydialogViewlight.findViewById(R.id.public_delete);
			TextView tv_dialog = (TextView) mydialogViewlight.findViewById(R.id.tv_dialog);
			tv_dialog.setText("货号增减器");
			final TextView et_dialog_countlight = (TextView) mydialogViewlight.findViewById(R.id.et_dialog_count);
			// Counts pages, not colors. Minus keeps at least one page and removes the last page's
			// view, sample and util together, so that the three lists stay index-aligned. It then
			// moves to the new last page. For example, with 3 pages it removes index 2 from each
			// list and shows page index 1.
			et_dialog_countlight.setText(""+listViews.size());
			iv_dialog_lesslight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = et_dialog_countlight.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					if(listViews.size() > 1){
					parseInt = parseInt -1;
					text = parseInt + "";
					et_dialog_countlight.setText(text);
					listViews.remove(listViews.size() - 1);
					pinkSamples.remove(pinkSamples.size() - 1);
					sampleUtils.remove(sampleUtils.size() - 1);
					// notifyDataSetChanged on this adapter forces every page to be rebuilt; see
					// getItemPosition.
					MyTrafficPageAdapter.notifyDataSetChanged();
					viewpager_samplepink.setCurrentItem(listViews.size()-1, true);
					}
				}
			});
			lightdelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialoglight.dismiss();
				}
			});
			iv_dialog_addlight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = et_dialog_countlight.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt = parseInt +1;
					text = parseInt+"";
					et_dialog_countlight.setText(text);
					// Builds a new blank page the same way as the blank case in initData. The
					// counter value becomes the page number passed to setPageCount, so adding to 2
					// pages gives page 3. The local pinkSample shadows the field; the field only
					// follows when the pager selects the new page.
					SingleSampleUtil sampleUtil = new SingleSampleUtil(SamplePinkActivity.this, myBaseAdapter);
					sampleUtil.setNumCallBack(SamplePinkActivity.this);
					sampleUtils.add(sampleUtil);
					PinkSample pinkSample = new PinkSample();
					pinkSample.setDate(sampleUtil.getNowTime());
					listViews.add(sampleUtil.addLightView(pinkSample));
					sampleUtil.setPageCount(parseInt);
					pinkSamples.add(pinkSample);
					MyTrafficPageAdapter.notifyDataSetChanged();
					myBaseAdapter.notifyDataSetChanged();
					viewpager_samplepink.setCurrentItem(listViews.size()-1, true);
				}
			});
			alertDialoglight.setCanceledOnTouchOutside(false);
			alertDialoglight.show();
			break;
		case R.id.ll_samplepink_open:
			//弹出窗口
			//货号赋值
			pinkSample.setNum(singleSampleUtil.getNumText());
			View view = View.inflate(this, R.layout.popwindow_pinkpublic, null);
			pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView pop_send = (TextView) view.findViewById(R.id.tv_send);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
			TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
			TextView tv_collect = (TextView) view.findViewById(R.id.tv_collect);
			pop_send.setOnClickListener(myPopSendListener);
			tv_cancel.setOnClickListener(myCancelSendListener);
			tv_save.setOnClickListener(mySaveSendListener);
			tv_detail.setOnClickListener(myDetailSendListener);
			tv_collect.setOnClickListener(myCollectSendListener);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			pw.setAnimationStyle(R.style.pw_style);
			ColorDrawable dw = new ColorDrawable(0);
			pw.setBackgroundDrawable(dw);
			//设置背景淡化
			ScreenAlphaUtil.backgroundAlpha(this, 0.5f);
			//获得焦点
			pw.setFocusable(true);
			//显示位置
			pw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			// 设置消失监听  
			pw.setOnDismissListener(new OnDismissListener() {
				// 在dismiss中恢复透明度  
				public void onDismiss() {
					ScreenAlphaUtil.backgroundAlpha(SamplePinkActivity.this, 1f);  
				}
			});
			break;
		default:
			break;
		}
	}
	private OnClickListener myDetailSendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//指向详情页面
			Intent intent = new Intent(SamplePinkActivity.this, PublicDetailActivity.class);
			intent.putExtra("pinksample", pinkSample);
			startActivityForResult(intent, 17);
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			pw.dismiss();
		}
	};
	private OnClickListener myCollectSendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Collecting requires every page to pass StringArrayUtil.isNullNum. Only after
			// CollectActivity returns RESULT_OK for request REQUSET does the upload start, with
			// isCollect set.
			boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
			if(isNull){
				Toast.makeText(SamplePinkActivity.this, "货号不能为空哦",Toast.LENGTH_SHORT).show();
			}else{
				Intent collectIntent = new Intent(SamplePinkActivity.this,CollectActivity.class);
				collectIntent.putExtra("collectString", "collectString");
				startActivityForResult(collectIntent, REQUSET);
				pw.dismiss();
			}
		}

	};
	private OnClickListener myPopSendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
			if(isNull){
				Toast.makeText(SamplePinkActivity.this, "货号不能为空哦",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SamplePinkActivity.this, "正在上传数据..请稍后..", Toast.LENGTH_LONG).show();
				// isSend must be set before the chain starts because SendMyInpicCallBack reads it
				// at the very end. The popup stays open until that branch dismisses it.
				isSend = true;
				saveAndSendGood();
			}
		}
	};
	//这是弹窗的
	private OnClickListener myCancelSendListener = new OnClickListener() {
		//取消按钮
		@Override
		public void onClick(View v) {
			pw.dismiss();
		}
	};
	private OnClickListener mySaveSendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
			if(isNull){
				Toast.makeText(SamplePinkActivity.this, "货号不能为空哦",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SamplePinkActivity.this, "正在保存..请稍后..", Toast.LENGTH_LONG).show();
				// Both flags stay false on this path, so the chain ends in a plain save.
				saveAndSendGood();
				pw.dismiss();
			}
		}
	};
	@SuppressWarnings("deprecation")
	private void saveAndSendGood(){
		UpdateOneThread thread = new UpdateOneThread();
		thread.setData(handler);
		progressDialog = new ProgressDialog(SamplePinkActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setMessage("正在上传图片...");
		progressDialog.show();
		thread.start();
		List<String> baseStrings = new ArrayList<String>();
		for(int i = 0; i < pinkSamples.size(); i++ ){
			PinkSample pinkSample = pinkSamples.get(i);
			List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
			// pinkSample.getColor() must be non-null for every page here.
			for(int j = 0; j< sizeCountDaos.size(); j++){
				String imgNopc = sizeCountDaos.get(j).getImg();
				if(TextUtils.isEmpty(imgNopc)){
					baseStrings.add(imgNopc);
				}else if(imgNopc.contains("http")){
					baseStrings.add(imgNopc);
				}else if(imgNopc.contains("/storage")){
					Bitmap bitmap = BitmapUtil.lessenUriImage(SamplePinkActivity.this, imgNopc);
					String url = BitmapUtil.bitmapToBase64(bitmap);
					baseStrings.add(url);
				}else{
					baseStrings.add(imgNopc);
				}
			}
		}
		String colorJson = new Gson().toJson(baseStrings);
		HttpUtils httpUtil = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("json_content", colorJson);
		httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/server/mulitupload_pic.php", requestParams , SendMyColorCallBack);
	}
	/**
	 * 使用适配器展示每组的颜色和尺码
	 */
	private BaseAdapter myBaseAdapter = new BaseAdapter() {
		// Kept as a field and reassigned on every call; getView returns it immediately, so each
		// call returns the row it just built or reused.
		View view;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// pos is captured by the click listeners below. Because a recycled row gets new
			// listeners on each getView, they always refer to the row's latest position.
			final int pos = position;
			final SizeCountDao sizeCountDao = sizeCountDaos.get(position);
			 ViewHolder holder = null;
		        if(convertView == null){
		        	holder = new ViewHolder();
		        	        view = View.inflate(SamplePinkActivity.this, R.layout.listview_pink, null);
		        	        holder.rl_addpig = (RelativeLayout) view.findViewById(R.id.rl_addpig);
		        	        holder.iv_pink_color_delete = (ImageView) view.findViewById(R.id.iv_pink_color_delete);
		        	        holder.iv_pinkaddpig = (ImageView) view.findViewById(R.id.iv_pinkaddpig);
		        	        holder.iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
		        	        holder.view_mysize_girdview = (MyGridView)view.findViewById(R.id.view_mysize_girdview);
		        	        holder.tv_size_count = (TextView) view.findViewById(R.id.tv_size_count);
		        	        holder.tv_pink_color = (TextView) view.findViewById(R.id.tv_pink_color);
		        			view.setTag(holder);
		        }else{
		        	view = convertView;
		        	holder = (ViewHolder) view.getTag();
		        }
				//删除颜色集合中的值
				holder.iv_pink_color_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the color at this row's position from the page's list and
						// redraws. Rows below move up one index.
						sizeCountDaos.remove(pos);
						myBaseAdapter.notifyDataSetChanged();
					}
				});
				//将holder放入各控件的tag中
				holder.rl_addpig.setTag(holder);
				holder.iv_pinkaddpig.setTag(holder);
				holder.iv_camera.setTag(holder);
				holder.rl_addpig.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Works as a toggle. If any row is selected, the click only clears that
						// selection, even when it comes from a different row. A second click is
						// needed to select the new row, and itemPos records its index.
						if(tagHolder != null){
							tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
							tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
							tagHolder = null;
						}else if(tagHolder == null){
							tagHolder = (ViewHolder) v.getTag();
							tagHolder.itemPos = pos;
							tagHolder.iv_pink_color_delete.setVisibility(View.VISIBLE);
							tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#E7FAEB"));
						}
					}
				});
				holder.iv_pinkaddpig.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//图片的放大
						String url = sizeCountDao.getImg();
						// Opens the full-screen viewer only when the color has an image string.
						if(url != null && !TextUtils.isEmpty(url)){
						Intent intent = new Intent(SamplePinkActivity.this,ImagePageActivity.class);
						intent.putExtra("imageurl", url);
						startActivity(intent);
						}
					}
				});
				//对照相机进行设置
				holder.iv_camera.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(SamplePinkActivity.this);
						builder.setTitle("添加颜色");
						String[] items = { "从相册选取", "拍照" };
						builder.setNegativeButton("取消", null);
						builder.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both choices first move the selection to this row, because
								// onActivityResult puts the picked image into
								// sizeCountDaos.get(tagHolder.itemPos). Choice 0 opens
								// SampleCameraActivity with request 10, and its answer is read by
								// result code 11. Choice 1 starts the camera with request 2.
								switch (which) {
								case 0:
									
									if(tagHolder != null){
										tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
										tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
										tagHolder = null;
									}
									tagHolder = (ViewHolder) v.getTag();
									tagHolder.itemPos = pos;
									Intent intent = new Intent(SamplePinkActivity.this,SampleCameraActivity.class);
									startActivityForResult(intent, 10);
									break;
								case 1:
									if(tagHolder != null){
										tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
										tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
										tagHolder = null;
									}
									tagHolder = (ViewHolder) v.getTag();
									tagHolder.itemPos = pos;
									Intent intent1 = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									DateFormat df = new DateFormat();
									// The file name is the current time in yyyyMMdd_hhmmss form
									// plus .jpg, under /sdcard/myImage, which is created when
									// missing. mFilePath keeps the /sdcard form until the result
									// arrives.
									String name = df.format("yyyyMMdd_hhmmss",
											Calendar.getInstance(Locale.CHINA)) + ".jpg";
									File file = new File("/sdcard/myImage/");
									if (!file.exists()) {
										file.mkdirs();
									}
									mFilePath = "/sdcard/myImage/" + name;
									Uri uri = Uri.fromFile(new File(mFilePath));
									intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
									intent1.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(intent1, 2);
									break;
								default:
									break;
								}
							}
						});
						builder.create().show();
					}
				});
			// Rows are numbered from 1 for display.
			holder.tv_pink_color.setText((position+1)+"");
			//如果当前存在图片那么显示图片否则就显示一个可以点击添加的图片
			if(TextUtils.isEmpty(sizeCountDao.getImg())){
				//显示默认的添加图片
				holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);
			}else {
				// Strings containing http are shown with setImageURI. Any other non-empty string
				// is treated as a local path, decoded by BitmapUtil and given rounded corners of
				// radius 20.
				if(sizeCountDao.getImg().contains("http")){
					holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao.getImg()));
				}else{
					Bitmap bitmap = BitmapUtil.getEndBitmap(SamplePinkActivity.this, sizeCountDao.getImg());
					//圆角化之后
					holder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20f));
				}
			}
			//给每一组的gridview设置一个尺码适配器
			holder.singleSizeAdapter = holder.getMyAdapter(pinkSample, sizeCountDao, position+1);
			holder.singleSizeAdapter.setCallBack(SamplePinkActivity.this);
			holder.view_mysize_girdview.setAdapter(holder.singleSizeAdapter);
			return view;
		}
		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return sizeCountDaos.get(position);
		}
		@Override
		public int getCount() {
			return (sizeCountDaos == null ? 0 : sizeCountDaos.size());
		}
	};
	@Override
	public void callBackByTel(PinkSample pinkSample) {
		//统计当前页所有颜色的尺码总数
		int total = 0;
		for(int i = 0; i < sizeCountDaos.size(); i++){
         List<Integer> sizevalue = sizeCountDaos.get(i).getSizevalue();
         for(int j = 0;j < sizevalue.size(); j++){
        	 int intValue = sizevalue.get(j);
        	 total = total + intValue;
         }
		}
		singleSampleUtil.setSizeTotal(total);
	}
	/**
	 * 货号页的适配器，刷新时重建所有页面
	 */
	private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {
		// After each notifyDataSetChanged this holds the page count. getItemPosition then answers
		// POSITION_NONE that many times, so ViewPager destroys and re-creates every page. For
		// example, with 3 pages, three calls return POSITION_NONE and later calls use the default.
		// This makes removed or added views in listViews show up.
		private int mChildCount = 0;
		@Override
		public int getCount() {
			return listViews == null ? 0 : listViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the stored views themselves, so isViewFromObject compares by identity and
			// destroyItem only detaches the view. The view stays in listViews for reuse.
			container.addView(listViews.get(position));
			return listViews.get(position);
		}
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		@Override
		public int getItemPosition(Object object) {
			if ( mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	};
	
	/**
	 * 切换页面时更新当前的样衣和颜色数据
	 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int positon) {
		}
		@Override
		public void onPageScrolled(int positon, float positionOffset,int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int positon) {
			if(tagHolder != null){
				tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
				tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tagHolder = null;
			}
			//获得当前的尺码颜色
			singleSampleUtil = sampleUtils.get(positon);
			pinkSample = pinkSamples.get(positon);
			sizeCountDaos = pinkSample.getColor();
			//延时刷新当前页的数据
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					singleSampleUtil.notifyData();
				}
			}, 300);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen with the same transition as the return button and does not pass
		// the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 上传颜色图片的回调方法
	 */
	private RequestCallBack SendMyColorCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			// Matches the returned strings to colors by one running index k over all pages, in the
			// same order saveAndSendGood used. For example, page 1 with 2 colors and page 2 with 1
			// color map msg[0], msg[1] to page 1 and msg[2] to page 2. When msg is shorter, the
			// remaining colors keep their old strings.
			String json = (String) responseInfo.result;
			ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json, ReturnImgJsonBean.class);
			List<String> msg = goodDetailRes.getMsg();
			int k = 0;
			for(int i = 0; i < pinkSamples.size(); i++ ){
				PinkSample pinkSample = pinkSamples.get(i);
				List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
				for(int j = 0; j< sizeCountDaos.size(); j++){
					if(k < msg.size()){
						sizeCountDaos.get(j).setImg(msg.get(k));
					}
					k++;
				}
			}
			// Detail images go up the same way. A page whose intropic list is null contributes one
			// empty string as a placeholder, and SendMyInpicCallBack skips one index for it. A
			// non-null empty list contributes nothing.
			List<String> baseStrings = new ArrayList<String>();
			for(int i = 0; i < pinkSamples.size(); i++ ){
				PinkSample pinkSample = pinkSamples.get(i);
				List<String> intropics = pinkSample.getIntropic();
				if(intropics == null){
					baseStrings.add("");
				}else{
				for(int j = 0; j< intropics.size(); j++){
					String imgNopc = intropics.get(j);
					if(TextUtils.isEmpty(imgNopc)){
						baseStrings.add(imgNopc);
					}else if(imgNopc.contains("http")){
						baseStrings.add(imgNopc);
					}else if(imgNopc.contains("/storage")){
						Bitmap bitmap = BitmapUtil.lessenUriImage(SamplePinkActivity.this, imgNopc);
						String url = BitmapUtil.bitmapToBase64(bitmap);
						baseStrings.add(url);
					}else{
						baseStrings.add(imgNopc);
					}
				}
				}
			}
			// UpdateTwoThread reports through the same handler to the same progress bar.
			UpdateTwoThread thread = new UpdateTwoThread();
			thread.setData(handler);
			thread.start();
			String colorJson = new Gson().toJson(baseStrings);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("json_content", colorJson);
			httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/server/mulitupload_pic.php", requestParams , SendMyInpicCallBack);
		}

		@Override
		public void onFailure(HttpException httpException, String str) {
			// Resetting both flags means a later plain save is not treated as a send or a
			// favorite.
			isSend = false;
			isCollect = false;
			progressDialog.dismiss();
			Toast.makeText(SamplePinkActivity.this, "上传颜色失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 更新上传进度
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message's what value is used directly as the progress of the 0–100 bar; the
			// value is also logged under the tag what.
			super.handleMessage(msg);
			Log.e("what", msg.what+"");
			progressDialog.setProgress(msg.what);
		}
	};
	//上传详情图片后提交整个实体类
	private RequestCallBack SendMyInpicCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json, ReturnImgJsonBean.class);
			// Uses the same running index as the color step. For each non-null list, returned
			// entries replace the items one by one. For a null list, k is advanced by one to skip
			// its placeholder. For example, page 1 with null and page 2 with 2 pictures gives
			// msg[0] skipped and msg[1], msg[2] placed into page 2.
			List<String> msg = goodDetailRes.getMsg();
			//需要替换
			int k = 0;
			for(int i = 0; i < pinkSamples.size(); i++ ){
				PinkSample pinkSample = pinkSamples.get(i);
				List<String> intropics = pinkSample.getIntropic();
				//无图片情况判断
				if(intropics != null){
				for(int j = 0; j< intropics.size(); j++){
					if(k < msg.size()){
						intropics.set(j, msg.get(k));
					}
					k++;
					}
				} else {
					k++;
				}
			}
			UpdateThreeThread thread = new UpdateThreeThread();
			thread.setData(handler);
			thread.start();
			// The progress bar is closed before the final step because that step's result is
			// reported only by a toast, or not at all for send.
			progressDialog.dismiss();
			// Send does not post anything here: PinkRes, with c set to send, is handed to
			// SendContactActivity.
			if(isSend){
				isSend = false;
				pinkRes.setC("send");
				pinkRes.setM("distribution");
				pinkRes.setSender(user);
				Intent intent = new Intent(SamplePinkActivity.this, SendContactActivity.class);
				intent.putExtra("pinkRes", pinkRes);
				startActivity(intent);
				pw.dismiss();
			}else if(isCollect){
				isCollect = false;
				pinkRes.setM("distribution");
				pinkRes.setC("savefavorite");
				pinkRes.setSender(user);
				// favoriteId must hold a number; it was set from CollectActivity's result before
				// isCollect was raised.
				pinkRes.setFavorite(Integer.parseInt(favoriteId));
				String pinkResJson = new Gson().toJson(pinkRes);
				HttpUtils httpUtil = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("json_content", pinkResJson);
				httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/server/data.php", requestParams, SendCollectCallBack);
			}
			else{
				//既不发送也不收藏时只保存
				pinkRes.setC("save");
				pinkRes.setM("distribution");
				pinkRes.setSender(user);
				String pinkResJson = new Gson().toJson(pinkRes);
				HttpUtils httpUtil = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("json_content", pinkResJson);
				httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/server/data.php", requestParams, SendSaveCallBack);
			}
		}

		@Override
		public void onFailure(HttpException httpException, String str) {
			isSend = false;
			isCollect = false;
			progressDialog.dismiss();
			Toast.makeText(SamplePinkActivity.this, "上传详情图片失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 保存结果的回调
	 */
	private RequestCallBack SendSaveCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			// The raw body is logged, then StringArrayUtil.getJsonString is applied before
			// parsing. Only rs equal to "1" gives a success toast; any other value shows nothing.
			String newJson = StringArrayUtil.getJsonString(json);
			Log.e("return", json);
			ReturnStringJsonBean goodDetailRes = new Gson().fromJson(newJson, ReturnStringJsonBean.class);
			String rs = goodDetailRes.getRs();
			if("1".equals(rs)){
				Toast.makeText(SamplePinkActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException httpException, String str) {
			Toast.makeText(SamplePinkActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 收藏结果的回调
	 */
	private RequestCallBack SendCollectCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			// Same handling as the save result: success is shown only when rs is "1".
			String newJson = StringArrayUtil.getJsonString(json);
			Log.e("return", json);
			ReturnStringJsonBean goodDetailRes = new Gson().fromJson(newJson, ReturnStringJsonBean.class);
			String rs = goodDetailRes.getRs();
			if("1".equals(rs)){
				Toast.makeText(SamplePinkActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException httpException, String str) {
			Toast.makeText(SamplePinkActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
		}
	};
	private RequestCallBack receiveCollectCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			// The parsed response replaces pinkRes. When its info is null, a toast is shown and
			// pinkSamples keeps its previous list.
			pinkRes = new Gson().fromJson(json, PinkRes.class);
			if(pinkRes.getInfo() == null){
				Toast.makeText(SamplePinkActivity.this, "数据出错了哦", Toast.LENGTH_SHORT).show();
			}else{
				pinkSamples = pinkRes.getInfo();
				// Builds one util and one view per received sample and numbers the pages from 1.
				// This keeps sampleUtils, listViews and pinkSamples index-aligned.
				for(int i = 0; i < pinkSamples.size(); i ++){
					SingleSampleUtil sampleUtil = new SingleSampleUtil(SamplePinkActivity.this, myBaseAdapter);
					sampleUtil.setNumCallBack(SamplePinkActivity.this);
					sampleUtils.add(sampleUtil);
					pinkSample = pinkSamples.get(i);
					listViews.add(sampleUtil.addNewLightView(pinkSample));
					sampleUtil.setNumText(pinkSample.getNum());
					//显示时间
					sampleUtil.setTimeText(pinkSample.getDate());
					sampleUtil.setPageCount(i+1);
				}
				viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
				// Page 0 is selected by hand, because setting the adapter does not report the
				// first page. The guard skips this when the response held an empty list.
				if(sampleUtils.size() != 0){
					pageListener.onPageSelected(0);
				}
				viewpager_samplepink.setOnPageChangeListener(pageListener);
				MyTrafficPageAdapter.notifyDataSetChanged();
				myBaseAdapter.notifyDataSetChanged();
			}
			// Info is set back on the new pinkRes so that later edits to pinkSamples are the list
			// that gets sent.
			pinkRes.setInfo(pinkSamples);
		}
		@Override
		public void onFailure(HttpException httpException, String str) {
			Toast.makeText(SamplePinkActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Same as the favorite callback, for the sent, received and cloud detail requests.
	 */
	private RequestCallBack receivePinkCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			pinkRes = new Gson().fromJson(json, PinkRes.class);
			if(pinkRes.getInfo() == null){
				Toast.makeText(SamplePinkActivity.this, "数据出错了哦", Toast.LENGTH_SHORT).show();
			}else{
			pinkSamples = pinkRes.getInfo();
			for(int i = 0; i < pinkSamples.size(); i ++){
				SingleSampleUtil sampleUtil = new SingleSampleUtil(SamplePinkActivity.this, myBaseAdapter);
				sampleUtil.setNumCallBack(SamplePinkActivity.this);
				sampleUtils.add(sampleUtil);
				pinkSample = pinkSamples.get(i);
				listViews.add(sampleUtil.addNewLightView(pinkSample));
				sampleUtil.setNumText(pinkSample.getNum());
				//显示时间
				sampleUtil.setTimeText(pinkSample.getDate());
				sampleUtil.setPageCount(i+1);
			}
			viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
			if(sampleUtils.size() != 0){
				pageListener.onPageSelected(0);
			}
			viewpager_samplepink.setOnPageChangeListener(pageListener);
			MyTrafficPageAdapter.notifyDataSetChanged();
			myBaseAdapter.notifyDataSetChanged();
			}
			pinkRes.setInfo(pinkSamples);
		}
		@Override
		public void onFailure(HttpException httpException, String str) {
			Toast.makeText(SamplePinkActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 处理相册、拍照、详情和收藏返回的结果
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//批量添加照片的业务
		if(resultCode == 11 && data != null){
			//得到返回数据
			ArrayList<String> imageArrayList = data.getExtras().getStringArrayList("images");
			SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);
			for(int i = 0; i < imageArrayList.size(); i++){
				if(i > 0){
					//多出的图片各添加一个颜色
					singleSampleUtil.addColorListItem(pinkSample, imageArrayList.get(i));
				}
				// Only the first path is drawn into the selected row, as a rounded bitmap.
				Bitmap bitmap = BitmapUtil.getEndBitmap(this, imageArrayList.get(0));
				//圆角化之后
				tagHolder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20f));
			}
			if(imageArrayList.size() > 0){
				sizeCountDao.setImg(imageArrayList.get(0));
			}
			// The selection ends once the image is placed.
			tagHolder = null;
		}
		//相机照相业务
		if (requestCode == 2 && resultCode == RESULT_OK){
			// The result is ignored when external storage is not mounted.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);
			//得到数据
			mFilePath = "/storage/emulated/0"+mFilePath.substring(7);
			BitmapUtil.loadUriImage(this, mFilePath, tagHolder.iv_pinkaddpig);
			sizeCountDao.setImg(mFilePath);
			tagHolder = null;
		}
		//查看详情图片的回调
		if(resultCode == 17 && data != null){
			PinkSample pinksampleReturn = data.getExtras().getParcelable("pinksampleReturn");
			pinkSample.setIntropic(pinksampleReturn.getIntropic());
			pinkSample.setIntro(pinksampleReturn.getIntro());
		}
		// CollectActivity chose a favorite. Its id is kept, isCollect is set, and the upload chain
		// starts, ending in a savefavorite post.
		if(requestCode ==REQUSET && resultCode==RESULT_OK){
			favoriteId = data.getStringExtra("collectId");
			isCollect = true;
			Toast.makeText(this, "正在收藏..请稍后..", Toast.LENGTH_LONG).show();
			saveAndSendGood();
		}
	}
	
	/** 
	* 图片按比例大小压缩方法（根据路径获取图片并压缩） 
	* @param srcPath 原始图片的路径
	* @return 压缩后的图片
	*/
	@SuppressWarnings("deprecation")
	public Bitmap lessenUriImage(String srcPath) {  
	// Reads only the image size first, then decodes with a sample size of the image height divided
	// by one seventh of the screen height. For example, a 2000 px image on a 1920 px screen gives
	// 2000 / 274 = 7. Values of 1 or less become 1. BitmapFactory rounds inSampleSize down to a
	// power of two.
	BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	newOpts.inJustDecodeBounds = true;// 只读边,不读内容  
	BitmapFactory.decodeFile(srcPath, newOpts);  
	newOpts.inJustDecodeBounds = false;  
	int h = getWindowManager().getDefaultDisplay().getHeight();  
	//按屏幕高度的1/7计算缩放比例
	int be = (int) ((float) newOpts.outHeight / (h / 7));  
	if (be <= 1)  
	be = 1;  
	newOpts.inSampleSize = be;
	//然后解析图片
	Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  
	return bitmap;  
	}
	/**
	 * 颜色列表每一项的控件
	 */
	public class ViewHolder{
		protected TextView tv_size_count;
        protected  ImageView iv_pinkaddpig,iv_camera,iv_pink_color_delete;
        protected MyGridView view_mysize_girdview;
        protected RelativeLayout rl_addpig;
        private SingleSizeAdapter singleSizeAdapter;
        private TextView tv_pink_color;
        /**
         * Creates a new size adapter and stores it on the holder, replacing any earlier one.
         */
        public  SingleSizeAdapter getMyAdapter(PinkSample pinkSample,SizeCountDao sizeCountDao,int position){
                singleSizeAdapter = new SingleSizeAdapter(SamplePinkActivity.this, tv_size_count, view_mysize_girdview,pinkSample, sizeCountDao,position);
                return singleSizeAdapter;
        }
        /**
         * Index in sizeCountDaos of this row; it is set whenever the row becomes tagHolder and is
         * used by onActivityResult.
         */
        private int itemPos;
        //给当前组添加一个尺码
        public void addMgvOneSize(){
        	singleSizeAdapter.addSize();
        }
	}
	@Override
	public void NumCallBackByTel(String answer) {
		pinkSample.setNum(answer);
	}
}
