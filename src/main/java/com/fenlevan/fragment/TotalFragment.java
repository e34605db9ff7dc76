/*
 * Edits the colour entries of one sale record passed in through the fragment arguments. Each entry
 * has an image and per-size counts, and the entries are shown as rows of a list inside a ViewPager
 * page built by a SingleSendUtil. The fields sizeCountDaos, pinkSample and singleSampleUtil
 * describe the currently selected page and are switched by onPageSelected. The field tagHolder
 * remembers the row picked for size editing or image selection until the next step or result
 * arrives. Saving chains three POST requests: colour images, then intro pictures, then the whole
 * record, each success callback starting the next.
 */
package com.fenlevan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.activity.ImagePageActivity;
import com.fenlevan.activity.PublicDetailActivity;
import com.fenlevan.activity.SampleCameraActivity;
import com.fenlevan.activity.SampleSendActivity;
import com.fenlevan.activity.SellSaveActivity;
import com.fenlevan.adapter.SellSaveAdapter;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.bean.ReturnImgJsonBean;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.SellSaveRes;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.utils.SingleSendUtil;
import com.fenlevan.utils.StringArrayUtil;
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

public class TotalFragment extends BaseFragment implements View.OnClickListener,SellSaveAdapter.ContactInterface,SingleSendUtil.PriceInterface{

	private TextView iv_return;
	/**
	 * Guards init so the views are looked up and the pages built only on the first onViewCreated
	 * of this instance.
	 */
	private boolean init;
	private ViewPager viewpager_samplepink;
	private LinearLayout ll_samplepink_color,ll_samplepink_open;
	private LinearLayout ll_samplepink_size;
	private LinearLayout ll_samplepink_light;
	private List<View> listViews = new ArrayList<View>();
	/**
	 * Colour entries of the current page; it is assigned the page sample's own list rather than a
	 * copy, so adding or removing through it changes that sample.
	 */
	private List<SizeCountDao> sizeCountDaos = new ArrayList<SizeCountDao>();
	/**
	 * Kept parallel with sampleUtils and listViews: index i of each list belongs to pager page i.
	 */
	private List<PinkSample> pinkSamples = new ArrayList<>();
	private List<SingleSendUtil> sampleUtils = new ArrayList<>();
	private SingleSendUtil singleSampleUtil;
	private SharedPreferences mSharedPreferences;
	private String user;
	private SellSaveRes sellSaveRes;
	/**
	 * Starts as an empty sample so the list adapter has a non-null sample before the first page is
	 * selected.
	 */
	private PinkSample pinkSample = new PinkSample();
	private PinkSendRes pinkSendRes = new PinkSendRes();
	/**
	 * Target file of the camera capture, kept between starting the camera and handling request
	 * code 2 in onActivityResult.
	 */
	private String mFilePath;
	private boolean isSend;
	/**
	 * Row currently selected, or null when none is. It is set either by tapping a row or by
	 * choosing an image source, and onActivityResult reads its itemPos to find the entry to
	 * update.
	 */
	public ViewHolder tagHolder;

	/**
	 * 利用Bundle传递参数的静态方法
	 */
	public static TotalFragment newInstance(SellSaveRes sellSaveRes){
		// The record is stored under the "sellSaveRes" key, which initData reads back, so the
		// fragment must be created through this method.
		TotalFragment fragment = new TotalFragment();
		Bundle arg = new Bundle();
		arg.putParcelable("sellSaveRes", sellSaveRes);
		fragment.setArguments(arg);
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getActivity().getActionBar().hide();
		// The stored user name, or an empty string when none is saved, becomes the receiver or
		// sender on the outgoing record.
		mSharedPreferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		user = mSharedPreferences
				.getString("userName", "");
		if (!init) {
			init();
			init = true;
		}
	}

	/**
	 * The order matters: initClick needs the views found by initView, and initData sets the pager
	 * adapter on the pager found there.
	 */
	private void init() {
		initView();
		initClick();
		initData();
	}

	/**
	 * Views of one list row plus the per-row size adapter and the row position recorded when the
	 * row is selected.
	 */
	public class ViewHolder{
		protected RelativeLayout rl_addpig;
		protected TextView tv_size_count;
		protected ImageView iv_pinkaddpig;
		protected ImageView iv_camera;
		protected MyGridView view_mysize_girdview;
		private SellSaveAdapter singleSizeAdapter;
		protected ImageView iv_pink_color_delete;
		private TextView tv_pink_color;
		/**
		 * Position of the row at selection time; onActivityResult uses it as an index into
		 * sizeCountDaos of the current page.
		 */
		private int itemPos;

		/**
		 * Builds a new adapter on each call and keeps it in singleSizeAdapter, replacing any
		 * earlier one for this holder.
		 */
		public SellSaveAdapter getMyAdapter(PinkSample pinkSample,SizeCountDao sizeCountDao,int position){
			singleSizeAdapter = new SellSaveAdapter(getActivity(), tv_size_count, view_mysize_girdview, pinkSample,sizeCountDao,position);
			return singleSizeAdapter;
		}
		/**
		 * Relies on getMyAdapter having run first, which getView does on every bind.
		 */
		public void addMgvOneSize(){
			singleSizeAdapter.addSize();
		}
	}
	/**
	 * Lists the entries of sizeCountDaos; because that field is reassigned on page change, the
	 * list has to be refreshed afterwards to show the new page.
	 */
	private BaseAdapter myBaseAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final int pos = position;
			final ViewHolder holder;
			// The entry is read at bind time, and the click listeners below capture it together
			// with pos.
			final SizeCountDao sizeCountDao = sizeCountDaos.get(position);
			// Rows are recycled: a new holder is made only for a fresh view, otherwise the one
			// stored in the view tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listview_pink, null);
				holder.rl_addpig = (RelativeLayout) convertView.findViewById(R.id.rl_addpig);
				holder.iv_pink_color_delete = (ImageView) convertView.findViewById(R.id.iv_pink_color_delete);
				holder.iv_pinkaddpig = (ImageView) convertView.findViewById(R.id.iv_pinkaddpig);
				holder.iv_camera = (ImageView) convertView.findViewById(R.id.iv_camera);
				holder.view_mysize_girdview = (MyGridView) convertView.findViewById(R.id.view_mysize_girdview);
				holder.tv_size_count = (TextView) convertView.findViewById(R.id.tv_size_count);
				holder.tv_pink_color = (TextView) convertView.findViewById(R.id.tv_pink_color);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Listeners are set again on every bind so they refer to this binding's position and
			// entry, not to those of a recycled row.
			holder.iv_pink_color_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sizeCountDaos.remove(pos);
					myBaseAdapter.notifyDataSetChanged();
				}
			});
			// The tags let each listener get back to the row's holder from the clicked view.
			holder.rl_addpig.setTag(holder);
			holder.iv_pinkaddpig.setTag(holder);
			holder.iv_camera.setTag(holder);
			// Works as a toggle: if any row is selected, even a different one, that row is
			// deselected and nothing else happens; only when none is selected does this row become
			// selected. Example: with row 1 selected, a tap on row 3 clears row 1, and a second
			// tap selects row 3.
			holder.rl_addpig.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(tagHolder != null){
						tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
						tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
						tagHolder = null;
					}else if(tagHolder == null){
						tagHolder = (ViewHolder)v.getTag();
						tagHolder.itemPos = pos;
						tagHolder.iv_pink_color_delete.setVisibility(View.VISIBLE);
						tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#E7FAEB"));
					}
				}
			});
			
			holder.iv_pinkaddpig.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The full-screen viewer opens only when the entry has a non-null, non-empty
					// image string.
					String url = sizeCountDao.getImg();
					if(url != null){
						if(!TextUtils.isEmpty(url)){
							Intent intent = new Intent(getActivity(), ImagePageActivity.class);
							intent.putExtra("imageurl", url);
							startActivity(intent);
						}
					}
				}
			});
			
			holder.iv_camera.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Kept in a final local so the dialog's listener can read the row holder from
					// the tag.
					final View view = v;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("添加颜色"); 
					String[] itemsps = new String[]{"从相册选取","拍照"};
					builder.setNegativeButton("取消", null); 
					
					builder.setItems(itemsps, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//用户选择的选项
							switch (which) {
							
								// Any earlier selection is cleared and this row becomes the
								// selection, so the picker's result (result code 11) is applied to
								// this row.
								case 0:
									if(tagHolder != null){
										tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
										tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
										tagHolder = null;
									}
									tagHolder = (ViewHolder)view.getTag();
									tagHolder.itemPos = pos;
									Intent intent = new Intent(getActivity(),SampleCameraActivity.class);
									startActivityForResult(intent, 10);
											
									break;
								case 1:
									/**
									 * 拍照
									 */
									if(tagHolder != null){
										tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
										tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
										tagHolder = null;
									}
									tagHolder = (ViewHolder)view.getTag();
									tagHolder.itemPos = pos;
									// The file name is the current time in the pattern
									// yyyyMMdd_hhmmss plus ".jpg", using a 12-hour hour field.
									Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									DateFormat format = new DateFormat();
									String pictime = format.format("yyyyMMdd_hhmmss",
											Calendar.getInstance(Locale.CHINA)) + ".jpg";
									File pathfile = new File("/sdcard/myImage/");

									pathfile.mkdirs();
									// Stored in the field so that onActivityResult can find the
									// captured file after the camera returns.
									mFilePath = "/sdcard/myImage/" + pictime;
									File file = new File(mFilePath);
									Uri uri = Uri.fromFile(file);
									cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
									// 设置视频录制的质量
									cameraintent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);

									// Request code 2 is the one onActivityResult checks for camera
									// results.
									startActivityForResult(cameraintent, 2);
									break;
								default:
									break;
							}
						}
					});
					builder.create().show();
				}
			});
			
			// Rows are labelled from 1, so position 0 shows "1".
			holder.tv_pink_color.setText(position + 1 + "");
			
			// Strings containing "http" are passed to setImageURI; any other non-empty string is
			// decoded as a local image and shown with a corner radius of 20; an empty or null
			// image shows the add-picture placeholder.
			if(!TextUtils.isEmpty(sizeCountDao.getImg())){
				if(sizeCountDao.getImg().contains("http")){
					holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao.getImg()));
				}else {
					Bitmap bitmap = BitmapUtil.getEndBitmap(getActivity(), sizeCountDao.getImg());
					holder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20f));
				}
				
			}else {
				holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);
			}
			// A new size adapter is made on every bind with the 1-based row number, and this
			// fragment is registered as its callback.
			holder.singleSizeAdapter = holder.getMyAdapter(pinkSample, sizeCountDao, position + 1);
			holder.singleSizeAdapter.setCallBack(TotalFragment.this);
			holder.view_mysize_girdview.setAdapter(holder.singleSizeAdapter);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return sizeCountDaos.get(position);
		}

		@Override
		public int getCount() {
			// Returns 0 when the list field is null, so the list shows no rows instead of failing.
			return sizeCountDaos == null ? 0 : sizeCountDaos.size();
		}
	};
	
	private void initView() {
		// The views are looked up through the activity, so they must already be in the activity's
		// view hierarchy when this runs.
		viewpager_samplepink = (ViewPager) getActivity().findViewById(R.id.viewpager_samplepink);
		ll_samplepink_size = (LinearLayout) getActivity().findViewById(R.id.ll_samplepink_size);
		ll_samplepink_color = (LinearLayout) getActivity().findViewById(R.id.ll_samplepink_color);
		ll_samplepink_light = (LinearLayout) getActivity().findViewById(R.id.ll_samplepink_light);
		ll_samplepink_open = (LinearLayout) getActivity().findViewById(R.id.ll_samplepink_open);
	}

	private void initClick() {
		ll_samplepink_size.setOnClickListener(this);
		ll_samplepink_color.setOnClickListener(this);
		ll_samplepink_light.setOnClickListener(this);
		ll_samplepink_open.setOnClickListener(this);
	}
	/**
	 * Pages are the prebuilt views in listViews; instantiateItem only attaches them to the
	 * container.
	 */
	private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {
		// Number of upcoming getItemPosition calls that should still report POSITION_NONE.
		private int mChildCount = 0;
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return listViews == null ? 0 :listViews.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			return listViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View container, Object obj) {
			return container == obj;
		}
        @Override
        public void notifyDataSetChanged() {
            // Snapshots the page count so that getItemPosition answers POSITION_NONE that many
            // times, making the pager destroy and re-create every page. Example: with one page,
            // the first call returns POSITION_NONE and later calls fall back to the default.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // 刷新后让每个页面都重新创建一次
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
	};	
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		/**
		* Gets called every time the ViewPager switches to another page.
		*/
		public void onPageSelected(int positon) {
			final int pos = positon;
			// Clears the row selection so a row from the previous page is not used as a target on
			// the new page.
			if(tagHolder != null){
				tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
				tagHolder = null;
			}
			// Switches the shared current-page state; pos must be a valid index into both
			// sampleUtils and pinkSamples.
			singleSampleUtil = sampleUtils.get(pos);
			pinkSample = pinkSamples.get(pos);
			sizeCountDaos = pinkSample.getColor();
		}

		/**
		* This method will be invoked when the current page is scrolled, either
		* as part of a programmatically initiated smooth scroll or a user
		* initiated touch scroll.
		*/
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		/**
		* Called when the scroll state changes. Useful for discovering when the
		* user begins dragging, when the pager is automatically settling to the
		* current page, or when it is fully stopped/idle.
		*/
		public void onPageScrollStateChanged(int state) {
			// Each scroll-state change posts a list refresh 300 ms later on the calling thread, so
			// the list redraws with the entries of the page now selected.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					myBaseAdapter.notifyDataSetChanged();
				}
			}, 300);
		}
	};

	private void initData() {
		// Arguments come from newInstance; without them getArguments returns null here.
		sellSaveRes = getArguments().getParcelable("sellSaveRes");
		sizeCountDaos = sellSaveRes.getTotaldate();
		// Three cases follow: totaldate with entries, an empty totaldate, and a null totaldate;
		// each builds exactly one page.
		if(sizeCountDaos != null){
			if(sizeCountDaos.size() > 0){
				// The record's own entry list is wrapped in a single sample, so pinkSamples holds
				// one element and the loop below runs once.
				PinkSample sample = new PinkSample();
				sample.setColor(sizeCountDaos);
				pinkSamples.add(sample);
				for (int i = 0; i < pinkSamples.size(); i++) {
					final SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
					sampleUtil.setCallBack(TotalFragment.this);
					sampleUtils.add(sampleUtil);
					PinkSample pinkSample = pinkSamples.get(i);
					// The helper builds the page view for the sample; its position in listViews
					// matches the sample's index.
					listViews.add(sampleUtil.addSellData(pinkSample));
				}
				viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
				// Called by hand because the pager does not report its initial page; this sets
				// sizeCountDaos, pinkSample and singleSampleUtil for page 0.
				pageListener.onPageSelected(0);
				viewpager_samplepink.setOnPageChangeListener(pageListener);
				// Forces the pager to re-create its pages and the list to bind against the page-0
				// entries.
				MyTrafficPageAdapter.notifyDataSetChanged();
				myBaseAdapter.notifyDataSetChanged();
			}else{
				// Same single page as above, built from the empty list.
				PinkSample sample = new PinkSample();
				sample.setColor(sizeCountDaos);
				pinkSamples.add(sample);
				final SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
				sampleUtil.setCallBack(TotalFragment.this);
				sampleUtils.add(sampleUtil);
				listViews.add(sampleUtil.addSellData(sample));
				viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
				viewpager_samplepink.setOnPageChangeListener(pageListener);
				pageListener.onPageSelected(0);
				// totaldate and the page's color list are the same list object, so later color
				// edits show up in both.
				sellSaveRes.setTotaldate(pinkSample.getColor());
				pinkSendRes.setInfo(pinkSamples);
				pinkSendRes.setC("save");
				pinkSendRes.setM("invoicing");
				pinkSendRes.setSender(user);
			}
		}else{
			// With no entries at all, a new empty list is created, and setTotaldate below makes
			// the record share it with the page sample.
			sizeCountDaos = new ArrayList<SizeCountDao>();
			final SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
			sampleUtil.setCallBack(TotalFragment.this);
			sampleUtils.add(sampleUtil);
			PinkSample pinkSample = new PinkSample();
			pinkSample.setColor(sizeCountDaos);
			pinkSamples.add(pinkSample);
			listViews.add(sampleUtil.addSellData(pinkSample));
			viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
			viewpager_samplepink.setOnPageChangeListener(pageListener);
			pageListener.onPageSelected(0);
			// From here the record, the page sample and sizeCountDaos all refer to the same list.
			sellSaveRes.setTotaldate(pinkSample.getColor());
			pinkSendRes.setInfo(pinkSamples);
			pinkSendRes.setC("save");
			pinkSendRes.setM("invoicing");
			pinkSendRes.setSender(user);
		}
	}

	@Override
	public int getChildLay() {
		return R.layout.fragment_total;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_samplepink_size:{
			// Size editing needs a selected row; without one, a toast asks the user to select the
			// current colour first.
			if(tagHolder == null){
				Toast.makeText(getActivity(), "请选中当前的颜色哦！", Toast.LENGTH_SHORT).show();
				return;
			}
			LayoutInflater layoutInflatersize = LayoutInflater.from(getActivity());
			View mydialogViewsize = layoutInflatersize.inflate(R.layout.dialog_size_add, null);
			final Dialog alertDialogsize = new AlertDialog.Builder(getActivity())
					.setView(mydialogViewsize).create();
			ImageView iv_dialog_sizeless = (ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_sizeadd = (ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_add);
			ImageView sizedelete = (ImageView) mydialogViewsize.findViewById(R.id.public_delete);
			
			final TextView et_dialog_countsize = (TextView) mydialogViewsize.findViewById(R.id.et_dialog_count);
			
			// The starting count is the number of child views currently laid out in the row's size
			// grid.
			et_dialog_countsize.setText(tagHolder.view_mysize_girdview.getChildCount() + "");
			iv_dialog_sizeless.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String text = et_dialog_countsize.getText().toString().trim();
					// The count is parsed back from the dialog text and is not lowered below 0, so
					// removeSize runs only while the shown count is positive.
					int parseInt = Integer.parseInt(text);
					if(parseInt > 0){
						parseInt -- ;
						text = parseInt + "";
						et_dialog_countsize.setText(text);
						tagHolder.singleSizeAdapter.removeSize();
						tagHolder.singleSizeAdapter.notifyDataSetChanged();
					}
				}
			});
			
			iv_dialog_sizeadd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String text = et_dialog_countsize.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt++;
					text = parseInt + "";
					et_dialog_countsize.setText(text);
					// Each tap raises the shown count by one and adds one size to the selected
					// row's adapter.
					tagHolder.addMgvOneSize();
				}
			});
			
			sizedelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialogsize.dismiss();
				}
			});
			
			// Touches outside do not close the dialog; only the delete icon dismisses it.
			alertDialogsize.setCanceledOnTouchOutside(false);
			alertDialogsize.show();
			break;
			}
		
		case R.id.ll_samplepink_color:{
			// The row selection is cleared before entries are added or removed, since removals can
			// shift rows.
			if(tagHolder != null){
				tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
				tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tagHolder = null;
			}
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			View mydialogView = layoutInflater.inflate(R.layout.dialog_add, null);
			final Dialog alertDialog = new AlertDialog.Builder(getActivity())
					.setView(mydialogView).create();
			ImageView iv_dialog_less = (ImageView) mydialogView.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_add = (ImageView) mydialogView.findViewById(R.id.iv_dialog_add);
			ImageView lightdelete = (ImageView) mydialogView.findViewById(R.id.public_delete);
			
			final TextView et_dialog_count = (TextView) mydialogView.findViewById(R.id.et_dialog_count);
			// The dialog starts from the number of colour entries on the current page.
			et_dialog_count.setText(sizeCountDaos.size() + "");
			iv_dialog_less.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String text = et_dialog_count.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					// Each tap removes the last entry, guarded on the list size rather than on the
					// shown number.
					if(sizeCountDaos.size() > 0){
						parseInt -- ;
						text = parseInt + "";
						et_dialog_count.setText(text);
						sizeCountDaos.remove(sizeCountDaos.size() - 1);
						myBaseAdapter.notifyDataSetChanged();
					}
				}
			});
			
			iv_dialog_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String text = et_dialog_count.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt++;
					text = parseInt + "";
					et_dialog_count.setText(text);
					// The page helper adds the item to the sample, then the field re-reads the
					// sample's colour list so later edits use whatever list the sample now holds.
					singleSampleUtil.addListItem(pinkSample);
					sizeCountDaos = pinkSample.getColor();
				}
			});
			
			lightdelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			
			break;
			}
		
		// The detail screen receives the record; its answer arrives with result code 17 and
		// carries intro pictures and intro text.
		case R.id.ll_samplepink_light:{
			Intent intent = new Intent(getActivity(),
					PublicDetailActivity.class);
			intent.putExtra("sellSaveRes",sellSaveRes);
			startActivityForResult(intent, 17);
			getActivity().overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			break;
			}
		
		case R.id.ll_samplepink_open:{
			// These fields and the receiver are set before the upload chain starts, so the final
			// serialized record includes them.
			sellSaveRes.setM("invoicing");
			sellSaveRes.setC("save");
			sellSaveRes.setReceiver(user);
			Log.e("sellSaveRes", sellSaveRes.toString());
			Toast.makeText(getActivity(), "正在保存..请稍后..", Toast.LENGTH_LONG).show();
			saveAndSendGood();
			
			break;
			}
		case R.id.iv_exchange:
			// Opens the sample send screen without waiting for a result.
			Intent exchangeIntent = new Intent(getActivity(),SampleSendActivity.class);
			startActivity(exchangeIntent);
			break;
		case R.id.tv_return_samplesend:
			// Closes the host activity using the same transition as the other screen changes.
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Step 1 of saving: the response lists uploaded image URLs in the same order as the sent
	 * images. URL k is stored into entry k, and entries past the end of the list keep their image.
	 * Example: 3 entries and 2 URLs update entries 0 and 1 only.
	 */
	private RequestCallBack SendMyColorCallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			ReturnImgJsonBean goodDetailRes = gson.fromJson(json,
					ReturnImgJsonBean.class);

			List<String> msg = goodDetailRes.getMsg();
			List<SizeCountDao> sizeCountDaos = sellSaveRes.getTotaldate();
			int k = 0;
			for (int j = 0; j < sizeCountDaos.size(); j++) {
				if (k < msg.size()) {
					sizeCountDaos.get(j).setImg(msg.get(k));
				}
				k++;
			}
			
			// Intro pictures follow the same encoding rule as saveAndSendGood; a null list is sent
			// as a single empty string.
			List<String> baseStrings = new ArrayList<>();
			List<String> intropics = sellSaveRes.getIntropic();
			if (intropics == null) {
				baseStrings.add("");
			}else {
				for (int j = 0; j < intropics.size(); j++) {
					String imgNopc = intropics.get(j);
					if(!TextUtils.isEmpty(imgNopc) && !imgNopc.contains("http")){
						if (imgNopc.contains("/storage")) {
							Bitmap bitmap = BitmapUtil.lessenUriImage(getActivity(), imgNopc);
							String url = BitmapUtil.bitmapToBase64(bitmap);
							baseStrings.add(url);
						} else {
							baseStrings.add(imgNopc);
						}
					}else {
						baseStrings.add(imgNopc);
					}
				}
			}
			String colorJson = gson.toJson(baseStrings);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("json_content", colorJson);
			// Step 2 is started only after step 1 succeeds, with the intro pictures as its
			// payload.
			httpUtil.send(HttpRequest.HttpMethod.POST,
					"http://server.example/app/mulitupload_pic.php",
					requestParams, SendMyInpicCallBack);
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			// On failure the chain stops here and nothing further is sent.
			isSend = false;
			Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_LONG)
					.show();

		}
	};
	
	/**
	 * Step 2: returned URLs replace the intro pictures by index, leaving any picture beyond the
	 * end of the returned list as it was.
	 */
	private RequestCallBack SendMyInpicCallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			ReturnImgJsonBean goodDetailRes = gson.fromJson(json,
					ReturnImgJsonBean.class);

			List<String> msg = goodDetailRes.getMsg();

			List<String> intropics = sellSaveRes.getIntropic();
			if (intropics != null) {
				int k = 0;
				for (int j = 0; j < intropics.size(); j++) {
					if (k < msg.size()) {
						intropics.set(j, msg.get(k));
					}
					k++;
				}
			}
			
			// The record is serialized before the three setters below run; they write the same
			// values already set in the save click, which is the only place in this file where the
			// chain starts.
			String colorJson = gson.toJson(sellSaveRes);
			sellSaveRes.setM("invoicing");
			sellSaveRes.setC("save");
			sellSaveRes.setReceiver(user);
			
			Log.e("selljson", colorJson);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("json_content", colorJson);
			// Step 3 sends the whole record, including the uploaded image URLs, and reports the
			// outcome through SendSaveCallBack.
			httpUtil.send(HttpRequest.HttpMethod.POST,
					"http://server.example/app/data.php",
					requestParams, SendSaveCallBack);
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_LONG)
			.show();
		}
	};
	
	/**
	 * Step 3: the raw response is reduced by StringArrayUtil.getJsonString; a null or empty result
	 * counts as failure, otherwise only rs equal to 1 counts as success.
	 */
	private RequestCallBack SendSaveCallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			Log.e("json", json);
			String newString = StringArrayUtil.getJsonString(json);
			if (newString == null || TextUtils.isEmpty(newString)) {
				Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG)
						.show();
				return;
			}
			Gson gson = new Gson();
			ReturnJsonBean returnJsonBean = gson.fromJson(newString,
					ReturnJsonBean.class);

			if (returnJsonBean.getRs() == 1) {
				Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG)
			.show();
		}
	};

	/**
	 * 保存对应的数据，并上传他们的对应颜色
	 */
	private void saveAndSendGood() {
		// 上传颜色
		List<String> baseStrings = new ArrayList<>();
		// Each entry's image is sent in list order so the response can be matched back by index.
		// Strings that are null, empty or contain "http" are sent as they are; strings containing
		// "/storage" are scaled and sent as Base64; any other string is sent unchanged. Example:
		// "/storage/emulated/0/myImage/a.jpg" is encoded, while a URL passes through.
		List<SizeCountDao> sizeCountDaos = sellSaveRes.getTotaldate();
		for (int j = 0; j < sizeCountDaos.size(); j++) {
			String imgNopc = sizeCountDaos.get(j).getImg();
			if(!TextUtils.isEmpty(imgNopc) && !imgNopc.contains("http")){
				if (imgNopc.contains("/storage")) {
					Bitmap bitmap = BitmapUtil.lessenUriImage(getActivity(), imgNopc);
					String url = BitmapUtil.bitmapToBase64(bitmap);
					baseStrings.add(url);
				} else {
					baseStrings.add(imgNopc);
				}
			}else {
				baseStrings.add(imgNopc);
			}
		}
		
		Gson gson = new Gson();
		String json = gson.toJson(baseStrings);
		HttpUtils httpUtil = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("json_content", json);
		// Step 1 of the chain; its callback starts the intro-picture upload.
		httpUtil.send(HttpRequest.HttpMethod.POST,
				"http://server.example/app/mulitupload_pic.php",
				requestParams, SendMyColorCallBack);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 comes from the picker, whatever the request code. The first image goes to
		// the selected row's entry, and each further image is added as a new colour item. Example:
		// 3 images fill the row with the first and add two items for the second and third.
		if(resultCode == 11){
			if(data != null){
				ArrayList<String> imageArrayList = data.getExtras().getStringArrayList("images");
				// Depends on tagHolder having been set when the picker was opened; itemPos indexes
				// the current page's entries.
				SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);
				for (int i = 0; i < imageArrayList.size(); i++) {
					if(i > 0){
						singleSampleUtil.addColorListItem(pinkSample,imageArrayList.get(i));
					}
					Bitmap bitmap = BitmapUtil.getEndBitmap(getActivity(), imageArrayList.get(0));
					tagHolder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20f));
				}
				if(imageArrayList.size() > 0){
					sizeCountDao.setImg(imageArrayList.get(0));
				}
				// Clears the selection so the next size or image action needs a fresh pick.
				tagHolder = null;
			}
		}
		
		// Handled only when the capture succeeded and external storage is mounted; otherwise the
		// selection and entry stay as they are.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);
					// 把 /sdcard 前缀换成 /storage/emulated/0
					mFilePath = "/storage/emulated/0"
							+ mFilePath.substring(7);
					BitmapUtil.loadUriImage(getActivity(), mFilePath, tagHolder.iv_pinkaddpig);
					sizeCountDao.setImg(mFilePath);
					tagHolder = null;
				}
			}
		}
		
		// Result code 17 copies only the intro pictures and intro text from the returned record;
		// every other field of the local record is kept.
		if(resultCode == 17){
			if(data != null){
				SellSaveRes sellSave = data.getExtras().getParcelable("sellSaveResReturn");
				sellSaveRes.setIntropic(sellSave.getIntropic());
				sellSaveRes.setIntro(sellSave.getIntro());
			}
		}
	}
	
	/**
	 * Sums every size value of every entry on the current page and shows the total in the host
	 * activity. Example: entries with sizes [2, 3] and [1] give 6. The cast requires the host to
	 * be a SellSaveActivity.
	 */
	@Override
	public void callBackByTel(String answer) {
		int total = 0;
		for (int i = 0; i < sizeCountDaos.size(); i++) {
			SizeCountDao sizeCountDao = sizeCountDaos.get(i);
			List<Integer> sizevalue = sizeCountDao.getSizevalue();
			for (int j = 0; j < sizevalue.size(); j++) {
				int intValue = sizevalue.get(j);
				total += intValue;
			}
		}
		((SellSaveActivity)getActivity()).setTotalText(total + "");
		// Points the record at the current page's entries so that saving sends what is shown.
		sellSaveRes.setTotaldate(sizeCountDaos);
	}
	@Override
	public void priceCallBackByTel(String answer) {
		// Computes the same piece total as callBackByTel, passes it and the answer to the page
		// helper, and then stores the helper's price text on the current sample.
		int total = 0;
		for (int i = 0; i < sizeCountDaos.size(); i++) {
			SizeCountDao sizeCountDao = sizeCountDaos.get(i);
			List<Integer> sizevalue = sizeCountDao.getSizevalue();
			for (int j = 0; j < sizevalue.size(); j++) {
				int intValue = sizevalue.get(j);
				total += intValue;
			}
		}
		singleSampleUtil.setTotalPrice(total, answer);
		pinkSample.setPrice(singleSampleUtil.getTotalPriceText());
	}
}
