/*
 * Lets the user edit the entries of a PinkSendRes passed in as an argument, then save it, send it
 * or add it to a collection. Each refund sample (PinkSample) is one ViewPager page built by its
 * own SingleSendUtil, and each page lists colour entries (SizeCountDao), each with an image and
 * per-size counts. Selecting a page swaps the shared fields pinkSample, singleSampleUtil and
 * sizeCountDaos, so the list adapter, the dialogs and the total callbacks always act on the
 * visible page. Submitting runs four image uploads in a fixed chain, writes the returned values
 * back into the beans by position, and only then posts or forwards the whole PinkSendRes. A
 * progress dialog, fed by helper threads through a Handler, spans the uploads.
 */
package com.fenlevan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.fenlevan.activity.CollectActivity;
import com.fenlevan.activity.ImagePageActivity;
import com.fenlevan.activity.PublicDetailActivity;
import com.fenlevan.activity.SampleCameraActivity;
import com.fenlevan.activity.SampleSendActivity;
import com.fenlevan.activity.SendContactActivity;
import com.fenlevan.adapter.SingleSizeAdapter;
import com.fenlevan.adapter.SingleSizeAdapter.ContactInterface;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.bean.ReturnImgJsonBean;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.utils.ScreenAlphaUtil;
import com.fenlevan.utils.SingleSendUtil;
import com.fenlevan.utils.SingleSendUtil.AllPriceInterface;
import com.fenlevan.utils.SingleSendUtil.NumInterface;
import com.fenlevan.utils.SingleSendUtil.PriceInterface;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles the clicks on the bottom bar and is the callback target of every SingleSendUtil and
 * SingleSizeAdapter it creates, so numbers, counts and prices typed on a page come back to this
 * class.
 */
public class ReturnGoodFragment extends BaseFragment implements OnClickListener,
		ContactInterface,PriceInterface,AllPriceInterface,NumInterface{
	private LinearLayout ll_samplepink_size;
	private LinearLayout ll_samplepink_color;
	private LinearLayout ll_samplepink_light;
	private LinearLayout ll_samplepink_open;
	private ViewPager viewpager_samplepink;
	private TextView tv_price_allcount;
	private PopupWindow pw;

	/**
	 * Sample of the selected page. onPageSelected reassigns it, and the dialogs, the list adapter
	 * and the callbacks read it.
	 */
	private PinkSample pinkSample;
	/**
	 * Helper of the selected page; it sits at the same index in sampleUtils as pinkSample does in
	 * pinkSamples.
	 */
	private SingleSendUtil singleSampleUtil;
	/**
	 * After initData this is the same list object as pinkSendRes.getRefundinfo(), so adding or
	 * removing pages here changes what saveAndSendGood uploads.
	 */
	private List<PinkSample> pinkSamples;
	/**
	 * Colour list of the selected sample, taken from pinkSample.getColor(). myBaseAdapter renders
	 * this field, so it must be set before the adapter is asked for views.
	 */
	private List<SizeCountDao> sizeCountDaos;
	/**
	 * listViews, sampleUtils and pinkSamples are kept parallel: index i in each belongs to page i,
	 * and the add and remove handlers always change all three together.
	 */
	private List<View> listViews=new ArrayList<View>();
	private List<SingleSendUtil> sampleUtils=new ArrayList<SingleSendUtil>();
	/**
	 * A new dialog is created on each saveAndSendGood. The Handler and every upload failure path
	 * touch it, so it has to exist before any upload callback fires.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences mSharedPreferences;//获取本地xml
	/**
	 * Request code for CollectActivity; onActivityResult matches it to start the collect flow.
	 */
	public static final  int REQUSET=7;
	private PinkSendRes pinkSendRes;
	/**
	 * Id returned by CollectActivity. It is parsed with Integer.parseInt when the collect request
	 * is built, so it must be numeric text.
	 */
	private String favoriteId;
	/**
	 * Login name from the "userInfo" preferences, or "" when none is stored; it becomes the sender
	 * on the final request.
	 */
	private String user;
	/**
	 * isCollect and isSend choose what the last upload callback does; when both are false it
	 * saves. Every upload failure resets both.
	 */
	private boolean isCollect;
	private boolean isSend;
	/**
	 * Makes init run only once per instance, even if onViewCreated is called again.
	 */
	private boolean init;
	private TextView iv_return;
	/**
	 * File the camera writes to. It is set before the capture intent starts and rewritten to a
	 * /storage path when the photo comes back.
	 */
	private String mFilePath;
	/**
	 * 创建并初始化一个Fragment
	 * @return
	 */
	public static ReturnGoodFragment newInstance(PinkSendRes pinkSendRes) {
		// The order travels in the arguments bundle under "pinkSendRes"; initData reads it back
		// with the same key.
		ReturnGoodFragment fragment = new ReturnGoodFragment();
		Bundle bundle=new Bundle();
		bundle.putParcelable("pinkSendRes", pinkSendRes);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * View和此Fragment宿主Activity都初始化完成
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSharedPreferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
		user=mSharedPreferences.getString("userName", "");
		getActivity().getActionBar().hide();
		//初始化一次
		if (!init) {
			init();
			init = true;
		}
	}
	private void init() {
		// Order matters: the views must be found before listeners are attached, and before
		// initData gives the ViewPager its adapter.
		initView();
		initClick();
		initData();
	}

	private void initView() {
		// The views are found through the host activity's window, not through the view passed to
		// onViewCreated.
		viewpager_samplepink=(ViewPager) getActivity().findViewById(R.id.viewpager_samplepink);
		ll_samplepink_size=(LinearLayout) getActivity().findViewById(R.id.ll_samplepink_size);
		ll_samplepink_color=(LinearLayout) getActivity().findViewById(R.id.ll_samplepink_color);
		ll_samplepink_light=(LinearLayout) getActivity().findViewById(R.id.ll_samplepink_light);
		ll_samplepink_open=(LinearLayout) getActivity().findViewById(R.id.ll_samplepink_open);
		tv_price_allcount=(TextView) getActivity().findViewById(R.id.tv_price_allcount);
	}

	private void initClick() {
		// Only these four bar views are given this listener here.
		ll_samplepink_size.setOnClickListener(this);
		ll_samplepink_color.setOnClickListener(this);
		ll_samplepink_light.setOnClickListener(this);
		ll_samplepink_open.setOnClickListener(this);
	}

	private void initData() {
		//得到传递过来的值
		pinkSendRes=getArguments().getParcelable("pinkSendRes");
		// pinkSamples becomes an alias of the refund list inside pinkSendRes, so page edits later
		// reach the upload code.
		pinkSamples=pinkSendRes.getRefundinfo();

		// With existing samples, one page is built per sample and its fields are filled from it.
		// With none, one blank sample and page are created, so the pager is never empty.
		if(pinkSamples.size()>0) {
			viewpager_samplepink.setOnPageChangeListener(pageListener);
			for (int i = 0; i < pinkSamples.size(); i++) {
				//就数据展示
				SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
				sampleUtils.add(sampleUtil);
				PinkSample pinkSample=pinkSamples.get(i);
				listViews.add(sampleUtil.addData(pinkSample));
				// Selecting each page as it is built makes the shared fields point at it and posts
				// its notifyData 300 ms later. The onPageSelected(0) after the loop then points
				// the fields back at the first page.
				pageListener.onPageSelected(i);
				//给gridviewCallBack设置回调

				sampleUtil.setCallBack(this);
				sampleUtil.setAllCallBack(this);
				sampleUtil.setNumCallBack(this);
				sampleUtil.setNumText(pinkSample.getNum());
				sampleUtil.setTimeText(pinkSample.getDate());
				sampleUtil.setPriceText(pinkSample.getPrice());
				// Page numbers are 1-based: loop index 0 shows page 1.
				sampleUtil.setPageCount(i+1);
			}		
			viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
			pageListener.onPageSelected(0);
			// Calling notifyDataSetChanged arms the adapter's mChildCount, so every existing page
			// is rebuilt.
			MyTrafficPageAdapter.notifyDataSetChanged();
			myBaseAdapter.notifyDataSetChanged();

		}else{
			SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
			sampleUtil.setCallBack(this);
			sampleUtil.setAllCallBack(this);
			sampleUtil.setNumCallBack(this);
			sampleUtils.add(sampleUtil);
			PinkSample pinkSample=new PinkSample();
			listViews.add(sampleUtil.addLightView(pinkSample));
			sampleUtil.setPageCount(1);
			// The blank sample is added to the alias list and so also to pinkSendRes; a later save
			// uploads it.
			pinkSamples.add(pinkSample);
			viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
			viewpager_samplepink.setOnPageChangeListener(pageListener);
			// This sets singleSampleUtil to the helper just made, which the next two lines read
			// for the default item number and the current time.
			pageListener.onPageSelected(0);
			pinkSample.setNum(singleSampleUtil.getNumText());
			pinkSample.setDate(singleSampleUtil.getNowTime());

		}

	}
	
	
	/**
	 * Row currently selected in the colour list. A row tap or an image-source choice sets it. It
	 * is cleared, and its highlight reset, by a second tap, a page change, opening the colour
	 * dialog, or an image result. The size dialog needs it non-null, and itemPos gives the colour
	 * index an image result is written to.
	 */
	public ViewHolder tagHolder;
	/**
	 * Renders sizeCountDaos for whichever page is selected. The same instance is handed to every
	 * SingleSendUtil.
	 */
	private BaseAdapter myBaseAdapter=new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			final int pos=position;
			// The list is read on each call, so after onPageSelected swaps sizeCountDaos the
			// rebuilt rows show the new page's colours.
			final SizeCountDao sizeCountDao=sizeCountDaos.get(position);
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.listview_pink, null);
				holder.rl_addpig=(RelativeLayout) convertView.findViewById(R.id.rl_addpig);
				holder.iv_pink_color_delete=(ImageView) convertView.findViewById(R.id.iv_pink_color_delete);
				holder.iv_pinkaddpig=(ImageView) convertView.findViewById(R.id.iv_pinkaddpig);
				holder.iv_camera=(ImageView) convertView.findViewById(R.id.iv_camera);
				holder.view_mysize_girdview=(MyGridView) convertView.findViewById(R.id.view_mysize_girdview);
				holder.tv_size_count=(TextView) convertView.findViewById(R.id.tv_size_count);
				holder.tv_pink_color=(TextView) convertView.findViewById(R.id.tv_pink_color);
				// Reused rows take their holder from the tag instead of searching the views again.
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			//删除当前颜色
			holder.iv_pink_color_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//1.数据删除
					sizeCountDaos.remove(pos);
					//2.adapter更新
					myBaseAdapter.notifyDataSetChanged();
					
				}
			});
			// Each clickable view carries its row's holder as a tag, so the listeners reach the
			// right holder through v.getTag() even after the row is reused.
			holder.rl_addpig.setTag(holder);
			holder.iv_camera.setTag(holder);
			holder.iv_pinkaddpig.setTag(holder);

			holder.rl_addpig.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					// Toggle: if any row is selected, a tap clears it, even when another row was
					// tapped. For example, with row 1 selected, a tap on row 2 leaves nothing
					// selected, and a second tap on row 2 selects it.
					if(tagHolder!=null){
						tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
						tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
						tagHolder=null;
					}else if(tagHolder==null){
						tagHolder=(ViewHolder) v.getTag();
						tagHolder.itemPos=pos;
						tagHolder.iv_pink_color_delete.setVisibility(View.VISIBLE);
						tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#E7FAEB"));

					}

				}
			});
			
			holder.iv_pinkaddpig.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The viewer opens only when the colour has a non-empty image string; null or
					// empty does nothing.
					String url=sizeCountDao.getImg();
					if (url!=null&&!TextUtils.isEmpty(url)) {
						Intent intent=new Intent(getActivity(),ImagePageActivity.class);
						intent.putExtra("imageurl", url);
						startActivity(intent);
					}
				}
			});
			holder.iv_camera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Either choice first clears any selected row, then selects this row and
					// records pos, so onActivityResult knows which colour gets the image.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("添加颜色");
					String[] items = new String[] { "从相册选取", "拍照"};
					builder.setNegativeButton("取消", null);
					builder.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								//先判断颜色存不存在,如存在就先置空再赋值
								if (tagHolder!=null) {
									tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
									tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
									tagHolder=null;
								}
								tagHolder=(ViewHolder) v.getTag();
								tagHolder.itemPos=pos;
								Intent intent = new Intent(getActivity(),SampleCameraActivity.class);
								// The picker result is recognised in onActivityResult by result
								// code 11, not by this request code.
								int RESULT_LOAD_IMAGE = 10;
								startActivityForResult(intent, RESULT_LOAD_IMAGE);
								break;
							case 1:
								//先判断颜色存不存在
								if (tagHolder!=null) {
									tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
									tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
									tagHolder=null;
								}
								tagHolder=(ViewHolder) v.getTag();
								tagHolder.itemPos=pos;
								// Photo path: the current time formatted yyyyMMdd_hhmmss plus
								// ".jpg" under /sdcard/myImage. The folder is created first, and
								// the path is kept in mFilePath for the request-code-2 result.
								Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
								DateFormat dFormat= new DateFormat();
								CharSequence strDate = dFormat.format("yyyyMMdd_hhmmss", Calendar
										.getInstance(Locale.CHINA));
								String filename= strDate.toString()+".jpg";
								File out = new File("/sdcard/myImage/"); 
								out.mkdirs();
								mFilePath ="/sdcard/myImage/" + filename;
								Uri uri = Uri.fromFile(new File(mFilePath));
								cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								cameraintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
								int requestCode = 2; 
								startActivityForResult(cameraintent, requestCode);

								break;
							default:
								break;
							}

						}
					});
					builder.create().show();
				}
			});
			TextView view=holder.tv_pink_color;
			// Rows are labelled with their 1-based colour number.
			view.setText(""+(position+1));
			// An image string containing "http" is treated as remote and given to setImageURI. Any
			// other non-empty string is a local path decoded by BitmapUtil and drawn with corner
			// radius 20. An empty one shows the add-picture placeholder.
			if (!TextUtils.isEmpty(sizeCountDao.getImg())) {
				if (sizeCountDao.getImg().contains("http")) {
					holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao.getImg()));
				}else{
					Bitmap bitmap=BitmapUtil.getEndBitmap(getActivity(), sizeCountDao.getImg());
					holder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20));
				}
			}else{
				holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);

			}	
			// Each bind creates a new SingleSizeAdapter, tied to this row's count label and grid,
			// the current page sample, this colour and its 1-based number. The fragment is its
			// callback, so size edits come back here.
			holder.singleSizeAdapter=holder.getMyAdapter(pinkSample,sizeCountDao,position+1);
			holder.singleSizeAdapter.setCallBack(ReturnGoodFragment.this);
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
			// Null-safe, because the list is only set once a page has been selected.
			return sizeCountDaos==null?0:sizeCountDaos.size();
		}
	};


	
	
	/**
	 * Holds one row's views and the size adapter built for it, plus itemPos, the list index stored
	 * when the row was selected.
	 */
	public class ViewHolder {
		private SingleSizeAdapter  singleSizeAdapter;
		protected ImageView iv_pink_color_delete;

		protected RelativeLayout rl_addpig;
		protected ImageView iv_pinkaddpig;
		protected ImageView iv_camera;
		protected MyGridView view_mysize_girdview;
		private int itemPos;
		private TextView tv_pink_color;
		protected TextView tv_size_count;
		public  SingleSizeAdapter getMyAdapter(PinkSample pinkSample,SizeCountDao sizeCountDao,int sizePosition){
			singleSizeAdapter=new SingleSizeAdapter(getActivity(),tv_size_count,view_mysize_girdview,pinkSample, sizeCountDao, sizePosition); 
			return singleSizeAdapter;
		}
		/**
		 * Delegates to the adapter made by getMyAdapter, so that must have run for this holder
		 * first.
		 */
		public void addMgvOneSize(){
			singleSizeAdapter.addSize();
		}
	}


	/**
	 * Pager adapter whose page objects are the views in listViews themselves, so isViewFromObject
	 * is an identity check.
	 */
	private PagerAdapter MyTrafficPageAdapter=new PagerAdapter() {
		private int mChildCount=0;

		@Override
		public void notifyDataSetChanged() {
			// Records how many pages exist at notify time, as the budget getItemPosition spends.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}


		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, the first mChildCount queries answer POSITION_NONE,
			// which makes ViewPager drop and re-instantiate those pages; later queries use the
			// default. For example, with 3 pages the next 3 queries say NONE, so removing the last
			// page also removes its view.
			if ( mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return listViews==null?0:listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is attached as is; destroyItem detaches the same object.
			container.addView(listViews.get(position));
			return listViews.get(position);
		}

	};


	/**
	 * Keeps the shared fields in step with the visible page; initData also calls it directly.
	 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {
		// 当新的页面被选中时调用
		public void onPageSelected(int positon) {
			//置空当前的tagHolder
			final int pos=positon;
			// The selection belongs to the previous page's list; keeping it would leave itemPos
			// pointing into the wrong list.
			if(tagHolder!=null){
				tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
				tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tagHolder=null;
			}
			singleSampleUtil=sampleUtils.get(pos);
			pinkSample=pinkSamples.get(pos);
			sizeCountDaos=pinkSample.getColor();


			// notifyData runs 300 ms later on the looper of the calling thread, using whatever
			// singleSampleUtil holds at that moment. During initData every posted run happens
			// after the loop, when the field already points at page 0.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					singleSampleUtil.notifyData();
				}
			}, 300);
		}
		//当前页面被滑动时调用
		public void onPageScrolled(int positon, float arg1, int arg2) {}
		public void onPageScrollStateChanged(int positon) {}
	};


	/**
	 * Opens the detail editor for the current sample with request code 17. Its result is matched
	 * on result code 17 in onActivityResult.
	 */
	private OnClickListener myDetailSendListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(getActivity(),PublicDetailActivity.class);
			intent.putExtra("pinksample", pinkSample);
			startActivityForResult(intent, 17);
			getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			pw.dismiss();
		}
	};

	private OnClickListener myCollectSendListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The save, send and collect actions all refuse with a toast when
			// StringArrayUtil.isNullNum reports a sample without an item number.
			boolean isNull=StringArrayUtil.isNullNum(pinkSamples);
			if (isNull) {
				Toast.makeText(getActivity(), "货号不能为空哦", Toast.LENGTH_SHORT).show();
			}else{
				Intent collectIntent=new Intent(getActivity(),CollectActivity.class);
				collectIntent.putExtra("collectString", "collectString");
				startActivityForResult(collectIntent,REQUSET);
				pw.dismiss();
			}

		}
	};

	private OnClickListener myPopSendListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isNull=StringArrayUtil.isNullNum(pinkSamples);
			if (isNull) {
				Toast.makeText(getActivity(), "货号不能为空哦", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "正在发送..请稍后..", Toast.LENGTH_LONG).show();
				// isSend is set before the uploads start, so the last upload callback opens the
				// contact screen instead of saving.
				isSend=true;
				saveAndSendGood();
				pw.dismiss();
			}


		}
	};

	private OnClickListener myCancelSendListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			pw.dismiss();

		}
	};

	private OnClickListener mySaveSendListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isNull=StringArrayUtil.isNullNum(pinkSamples);
			if (isNull) {
				Toast.makeText(getActivity(), "货号不能为空哦", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "正在保存..请稍后..", Toast.LENGTH_LONG).show();

				// Neither flag is set here, so the chain ends in a plain save.
				saveAndSendGood();
				pw.dismiss();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return_samplesend://返回键
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
			break;
		case R.id.iv_exchange://交换操作
			Intent intent=new Intent(getActivity(),SampleSendActivity.class);
			startActivity(intent);
			break;
		// Colour-count dialog. It starts at the number of colours on the current page. Minus
		// removes the last colour and stops at zero; plus adds a colour through the helper.
		case R.id.ll_samplepink_color://颜色操作
			if(tagHolder!=null){
				tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
				tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tagHolder=null;
			}
			LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
			View mydialogView=layoutInflater.inflate(R.layout.dialog_add, null);
			final Dialog alertDialog=new AlertDialog.Builder(getActivity()).setView(mydialogView).create();
			ImageView colordelete=(ImageView) mydialogView.findViewById(R.id.public_delete);
			ImageView iv_dialog_less=(ImageView) mydialogView.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_add=(ImageView) mydialogView.findViewById(R.id.iv_dialog_add);
			final TextView et_dialog_count=(TextView) mydialogView.findViewById(R.id.et_dialog_count);
			et_dialog_count.setText(""+sizeCountDaos.size());
			iv_dialog_less.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text=et_dialog_count.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					if (sizeCountDaos.size()>0) {
						parseInt--;
						text=""+parseInt;
						et_dialog_count.setText(text);

						// Only the last colour is removed; a row-specific delete is the row's own
						// delete icon.
						sizeCountDaos.remove(sizeCountDaos.size()-1);
						myBaseAdapter.notifyDataSetChanged();
					}	
				}
			});
			iv_dialog_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text=et_dialog_count.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt++;
					text=""+parseInt;
					et_dialog_count.setText(text);

					// The helper holds myBaseAdapter; this handler itself does not notify the
					// list.
					singleSampleUtil.addListItem(pinkSample);
				}
			});
			colordelete.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			//点击对话框外部不消失
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			break;
		case R.id.ll_samplepink_size://尺寸操作

			// The size dialog edits the selected row's size adapter, so it needs a selected row.
			if (tagHolder==null) {
				Toast.makeText(getActivity(), "请选中当前的颜色哦！", Toast.LENGTH_SHORT).show();
			}else{
				LayoutInflater layoutInflatersize=LayoutInflater.from(getActivity());
				View mydialogViewsize=layoutInflatersize.inflate(R.layout.dialog_size_add, null);
				final Dialog alertDialogsize=new AlertDialog.Builder(getActivity()).setView(mydialogViewsize).create();
				ImageView iv_dialog_sizeless=(ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_less);
				ImageView iv_dialog_sizeadd=(ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_add);
				ImageView public_delete =(ImageView) mydialogViewsize.findViewById(R.id.public_delete);
				final TextView et_dialog_countsize=(TextView) mydialogViewsize.findViewById(R.id.et_dialog_count);
				// The counter starts at the number of cells currently in the selected row's grid.
				et_dialog_countsize.setText(""+tagHolder.view_mysize_girdview.getChildCount());
				iv_dialog_sizeless.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String text=et_dialog_countsize.getText().toString().trim();
						int parseInt = Integer.parseInt(text);
						// Minus stops at zero, removes one size from the selected row's adapter
						// and then refreshes it.
						if (parseInt>0) {
							parseInt--;
							text=""+parseInt;
							et_dialog_countsize.setText(text);
							tagHolder.singleSizeAdapter.removeSize();
							tagHolder.singleSizeAdapter.notifyDataSetChanged();
						}
					}
				});
				iv_dialog_sizeadd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String text=et_dialog_countsize.getText().toString().trim();
						int parseInt = Integer.parseInt(text);
						parseInt++;
						text=""+parseInt;
						et_dialog_countsize.setText(text);
						tagHolder.singleSizeAdapter.addSize();
					}
				});
				public_delete.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						alertDialogsize.dismiss();
					}
				});
				//点击对话框外部不消失
				alertDialogsize.setCanceledOnTouchOutside(false);
				alertDialogsize.show();
			}
			break;
		// Item-number dialog that adds or removes whole pages. The counter starts at the page
		// count, and minus never goes below one page.
		case R.id.ll_samplepink_light://货号增减居中
			//给viewpager添加view
			LayoutInflater layoutInflaterlight=LayoutInflater.from(getActivity());
			View mydialogViewlight=layoutInflaterlight.inflate(R.layout.dialog_add, null);
			final Dialog alertDialoglight=new AlertDialog.Builder(getActivity()).setView(mydialogViewlight).create();
			ImageView iv_dialog_lesslight=(ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_addlight=(ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_add);
			ImageView lightdelete=(ImageView) mydialogViewlight.findViewById(R.id.public_delete);
			TextView tv_dialog=(TextView) mydialogViewlight.findViewById(R.id.tv_dialog);
			tv_dialog.setText("货号增减器");
			final TextView et_dialog_countlight=(TextView) mydialogViewlight.findViewById(R.id.et_dialog_count);
			et_dialog_countlight.setText(""+listViews.size());
			iv_dialog_lesslight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text=et_dialog_countlight.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					if (listViews.size()>1) {
						parseInt--;
						text=""+parseInt;
						et_dialog_countlight.setText(text);
						// Removing from listViews, pinkSamples and sampleUtils together keeps the
						// indices aligned. The pager then rebuilds through the POSITION_NONE
						// budget and moves to the new last page.
						listViews.remove(listViews.size()-1);
						pinkSamples.remove(pinkSamples.size()-1);
						sampleUtils.remove(sampleUtils.size()-1);
						MyTrafficPageAdapter.notifyDataSetChanged();
						viewpager_samplepink.setCurrentItem(listViews.size()-1,true);
					}	
				}
			});
			lightdelete.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					alertDialoglight.dismiss();
				}
			});
			iv_dialog_addlight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text=et_dialog_countlight.getText().toString().trim();
					int parseInt = Integer.parseInt(text);
					parseInt++;
					text=""+parseInt;
					et_dialog_countlight.setText(text);
					SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);

					sampleUtil.setCallBack(ReturnGoodFragment.this);
					sampleUtil.setAllCallBack(ReturnGoodFragment.this);
					sampleUtil.setNumCallBack(ReturnGoodFragment.this);
					sampleUtils.add(sampleUtil);
					// The new blank sample gets only a timestamp; its item number is still empty,
					// so the submit checks reject it until one is entered.
					PinkSample pinkSample=new PinkSample();
					pinkSample.setDate(sampleUtil.getNowTime());
					listViews.add(sampleUtil.addLightView(pinkSample));
					// parseInt is the new count, so the new page's number equals the page count:
					// with 3 pages, plus creates page 4.
					sampleUtil.setPageCount(parseInt);
					pinkSamples.add(pinkSample);
					MyTrafficPageAdapter.notifyDataSetChanged();
					myBaseAdapter.notifyDataSetChanged();
					// Moving to the new page runs onPageSelected, so later edits go to it.
					viewpager_samplepink.setCurrentItem(listViews.size()-1,true);
				}
			});
			//点击对话框外部不消失
			alertDialoglight.setCanceledOnTouchOutside(false);
			alertDialoglight.show();
			break;
		// Bottom popup with send, save, detail, collect and cancel. It dims the window to alpha
		// 0.5 while shown, and the dismiss listener restores alpha 1.
		case R.id.ll_samplepink_open://open三角形
			//显示pop
			View view=View.inflate(getActivity(), R.layout.popwindow_pinkpublic, null); 
			pw=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView pop_send=(TextView) view.findViewById(R.id.tv_send);
			TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
			TextView tv_save=(TextView) view.findViewById(R.id.tv_save);
			TextView tv_detail=(TextView) view.findViewById(R.id.tv_detail);
			TextView tv_collect=(TextView) view.findViewById(R.id.tv_collect);
			pop_send.setOnClickListener(myPopSendListener);
			tv_cancel.setOnClickListener(myCancelSendListener);
			tv_save.setOnClickListener(mySaveSendListener);
			tv_detail.setOnClickListener(myDetailSendListener);
			tv_collect.setOnClickListener(myCollectSendListener);
			//获取需要在其上方显示的控件的位置信息 
			int[] location = new int[2]; 
			view.getLocationInWindow(location); 
			pw.setAnimationStyle(R.style.pw_style);
			// A background drawable together with focus lets outside taps and the back key dismiss
			// the popup, which also runs the alpha restore.
			ColorDrawable dw = new ColorDrawable( 0x0000000);  
			pw.setBackgroundDrawable(dw);  
			ScreenAlphaUtil.backgroundAlpha(getActivity(), 0.5f);
			pw.setFocusable(true); 
			pw.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			pw.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					ScreenAlphaUtil.backgroundAlpha(getActivity(), 1f);
				}
			});
			break;
		default:
			break;
		}
	}



	/**
	 *   更新上传进度条
	 */
	private Handler handler=new Handler(){
		// Progress comes from msg.what, on the 0 to 100 scale set in saveAndSendGood. The Handler
		// is created with the fragment, so it runs on the thread that created the fragment.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("what",msg.what+"");
			progressDialog.setProgress(msg.what);
		};
	};
	/**
	 * First stage of the submit chain. It starts the progress thread, then uploads one string per
	 * colour over all refund samples, in sample order and then colour order.
	 */
	private void saveAndSendGood() {
		//更新进度条
		UpdateOneThread thread=new UpdateOneThread();
		thread.setData(handler);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setMessage("正在上传图片...");
		progressDialog.show();
		thread.start();
		/**
		 * 1.更新数据进度条   2.重新排布put数据再post请求将返回的图片URe赋值 3.上传数据post url data
		 */
		//颜色图片转base64
		List<String> baseStrings=new ArrayList<String>();
		List<PinkSample> returnSamples=pinkSendRes.getRefundinfo();
		for (int i = 0; i < returnSamples.size(); i++) {
			PinkSample pinkSample=returnSamples.get(i);
			List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
			for (int j = 0; j < sizeCountDaos.size(); j++) {
				String imgNopc=sizeCountDaos.get(j).getImg();
				// A non-empty path without "http" but with "/storage" becomes a base64 string of
				// the scaled bitmap. Everything else (remote URLs, empty or null strings, other
				// paths) is sent unchanged, so the list length always equals the colour count.
				if (!TextUtils.isEmpty(imgNopc)&&!imgNopc.contains("http")) {
					if (imgNopc.contains("/storage")) {//判断为android真机，因其所以路径为/storage
						Bitmap bitmap=BitmapUtil.lessenUriImage(getActivity(),imgNopc);
						String url=BitmapUtil.bitmapToBase64(bitmap);
						baseStrings.add(url);
					}else{
						baseStrings.add(imgNopc);
					}
				}else{
					baseStrings.add(imgNopc);
				}
			}
		}
		/**
		 * 创建json串
		 */
		String colorJson = new Gson().toJson(baseStrings);
		/**
		 * 发送前面的请求有啥用？答案是为了获取图片的地址，返回来之后再赋值给color，再发送什么请求
		 */
		HttpUtils httpUtil=new HttpUtils();
		RequestParams requestParams=new RequestParams();

		// The JSON string array goes in the body field json_content; the response is handled by
		// SendMyColorCallBack.
		requestParams.addBodyParameter("json_content",colorJson);
		httpUtil.send(HttpRequest.HttpMethod.POST,
				"http://api.example/shop/mulitupload_pic.php",requestParams,SendMyColorCallBack);
	}

	/**
	 * Second stage. It maps the returned strings onto refund colours with one running index k
	 * across all samples, then uploads the refund intro pictures.
	 */
	private RequestCallBack SendMyColorCallBack=new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json= (String) responseInfo.result;
			ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,ReturnImgJsonBean.class);
			List<String> msg = goodDetailRes.getMsg();
			//res.json文件--》返回url值
			//size.color.image=url 
			List<PinkSample> returnSamples=pinkSendRes.getRefundinfo();
			int k=0;
			for (int i = 0; i < returnSamples.size(); i++) {
				PinkSample pinkSample=returnSamples.get(i);
				List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
				for (int j = 0; j < sizeCountDaos.size(); j++) {
					// k advances even when the response is short, so extra colours keep their old
					// value. For example, samples with 2 and 1 colours and a 3-item msg receive
					// msg[0], msg[1] and msg[2] in that order.
					if (k<msg.size()) {
						sizeCountDaos.get(j).setImg(msg.get(k));
					}
					k++;
				}
			}

			//取出图片资源
			List<String> baseStrings=new ArrayList<String>();
			for (int i = 0; i < returnSamples.size(); i++) {
				PinkSample pinkSample = returnSamples.get(i);
				List<String> intropics = pinkSample.getIntropic();
				// A sample without an intro list still sends one "" so that the next callback can
				// skip exactly one slot for it.
				if (intropics==null) {
					baseStrings.add("");

				}else{
					for (int j = 0; j < intropics.size(); j++) {
						String imgNopc=intropics.get(j);
						if (!TextUtils.isEmpty(imgNopc)&&!imgNopc.contains("http")) {
							if (imgNopc.contains("/storage")) {//判断为android真机，因其所以路径为/storage
								Bitmap bitmap=BitmapUtil.lessenUriImage(getActivity(),imgNopc);
								String url=BitmapUtil.bitmapToBase64(bitmap);
								baseStrings.add(url);
							}else{
								baseStrings.add(imgNopc);
							}
						}else{
							baseStrings.add(imgNopc);
						}
					}
				}
			}
			
			String colorJson=new Gson().toJson(baseStrings);
			HttpUtils httpUtil=new HttpUtils();
			RequestParams requestParams=new RequestParams();

			requestParams.addBodyParameter("json_content",colorJson);
			httpUtil.send(HttpRequest.HttpMethod.POST,
					"http://api.example/shop/mulitupload_pic.php",requestParams,SendMyInpicCallBack);
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Any upload failure ends the chain: it clears both flags, closes the progress dialog
			// and shows a toast.
			isSend=false;
			isCollect=false;
			progressDialog.dismiss();
			Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Third stage. It writes the returned strings into each refund sample's intro list, then
	 * uploads the colour images of pinkSendRes.getInfo().
	 */
	private RequestCallBack SendMyInpicCallBack=new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json= (String) responseInfo.result;
			ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,ReturnImgJsonBean.class);
			List<String> msg = goodDetailRes.getMsg();
			//res.json文件--》返回url值
			//size.color.image=url 
			List<PinkSample> returnSamples=pinkSendRes.getRefundinfo();
			int k=0;
			for (int i = 0; i < returnSamples.size(); i++) {
				PinkSample pinkSample=returnSamples.get(i);
				List<String> intropics = pinkSample.getIntropic();
				if (intropics!=null) {
					for (int j = 0; j < intropics.size(); j++) {
						if (k<msg.size()) {
							intropics.set(j, msg.get(k));
						}
						k++;
					}
				} else {
					// This matches the "" placeholder sent for a null list. For example, a null
					// list followed by [x, y] with msg [u0, u1, u2] uses u0 for the placeholder,
					// then sets x to u1 and y to u2.
					k++;
				}

			}
			//取出替换的图片资源
			List<String> baseStrings=new ArrayList<String>();
			// getInfo() is a second sample list that the pager here never displays; it is encoded
			// with the same rule as the refund colours.
			List<PinkSample> replaceSamples=pinkSendRes.getInfo();
			for (int i = 0; i < replaceSamples.size(); i++) {
				PinkSample pinkSample = replaceSamples.get(i);
				List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
				for (int j = 0; j < sizeCountDaos.size(); j++) {
					String imgNopc=sizeCountDaos.get(j).getImg();
					if (!TextUtils.isEmpty(imgNopc)&&!imgNopc.contains("http")) {
						if (imgNopc.contains("/storage")) {//判断为android真机，因其所以路径为/storage
							Bitmap bitmap=BitmapUtil.lessenUriImage(getActivity(),imgNopc);
							String url=BitmapUtil.bitmapToBase64(bitmap);
							baseStrings.add(url);
						}else{
							baseStrings.add(imgNopc);
						}
					}else{
						baseStrings.add(imgNopc);
					}
				}
			}
			// The second progress thread starts only once the third upload is under way.
			UpdateTwoThread thread=new UpdateTwoThread();
			thread.setData(handler);
			thread.start();
			String colorJson=new Gson().toJson(baseStrings);
			HttpUtils httpUtil=new HttpUtils();
			RequestParams requestParams=new RequestParams();
			requestParams.addBodyParameter("json_content",colorJson);
			httpUtil.send(HttpRequest.HttpMethod.POST,
					"http://api.example/shop/mulitupload_pic.php",requestParams,SendMyReplaceColorCallBack);
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			isSend=false;
			isCollect=false;
			progressDialog.dismiss();
			Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Fourth stage. It maps the returned strings onto the info colours by running index, then
	 * uploads the info intro pictures with the same placeholder rule.
	 */
	private RequestCallBack SendMyReplaceColorCallBack=new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json= (String) responseInfo.result;
			ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,ReturnImgJsonBean.class);
			List<String> msg = goodDetailRes.getMsg();
			//res.json文件--》返回url值
			//size.color.image=url 
			List<PinkSample> replaceSamples=pinkSendRes.getInfo();
			int k=0;
			for (int i = 0; i < replaceSamples.size(); i++) {
				PinkSample pinkSample=replaceSamples.get(i);
				List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
				for (int j = 0; j < sizeCountDaos.size(); j++) {
					if (k<msg.size()) {
						sizeCountDaos.get(j).setImg(msg.get(k));
					}
					k++;
				}
			}

			//取出图片资源
			List<String> baseStrings=new ArrayList<String>();
			for (int i = 0; i < replaceSamples.size(); i++) {
				PinkSample pinkSample = replaceSamples.get(i);
				List<String> intropics = pinkSample.getIntropic();
				if (intropics==null) {
					baseStrings.add("");
				}else{
					for (int j = 0; j < intropics.size(); j++) {
						String imgNopc=intropics.get(j);
						if (!TextUtils.isEmpty(imgNopc)&&!imgNopc.contains("http")) {
							if (imgNopc.contains("/storage")) {//判断为android真机，因其所以路径为/storage
								Bitmap bitmap=BitmapUtil.lessenUriImage(getActivity(),imgNopc);
								String url=BitmapUtil.bitmapToBase64(bitmap);
								baseStrings.add(url);
							}else{
								baseStrings.add(imgNopc);
							}
						}else{
							baseStrings.add(imgNopc);
						}
					}
				}
			}
			String colorJson=new Gson().toJson(baseStrings);
			HttpUtils httpUtil=new HttpUtils();
			RequestParams requestParams=new RequestParams();
			requestParams.addBodyParameter("json_content",colorJson);
			httpUtil.send(HttpRequest.HttpMethod.POST,
					"http://api.example/shop/mulitupload_pic.php",requestParams,SendMyReplaceInpicCallBack);
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			isSend=false;
			isCollect=false;
			progressDialog.dismiss();
			Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Last upload callback. It maps the info intro pictures, closes the progress dialog and then
	 * takes the branch chosen by the flags.
	 */
	private RequestCallBack SendMyReplaceInpicCallBack=new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json= (String) responseInfo.result;
			ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,ReturnImgJsonBean.class);
			List<String> msg = goodDetailRes.getMsg();
			//res.json文件--》返回url值
			//size.color.image=url 
			List<PinkSample> replaceSamples=pinkSendRes.getInfo();
			int k=0;
			for (int i = 0; i < replaceSamples.size(); i++) {
				PinkSample pinkSample=replaceSamples.get(i);
				List<String> intropics = pinkSample.getIntropic();
				if (intropics!=null) {
					for (int j = 0; j < intropics.size(); j++) {
						if (k<msg.size()) {
							intropics.set(j, msg.get(k));
						}
						k++;
					}
				} else {
					// This skips the slot of the "" placeholder sent for a sample with no intro
					// list.
					k++;
				}
			}

			UpdateThreeThread thread=new UpdateThreeThread();
			thread.setData(handler);
			thread.start();
			progressDialog.dismiss();
			/**
			 * 根据条件判保存和发送和收藏
			 */
			if (isSend) {
				isSend=false;
				pinkSendRes.setC("send");
				pinkSendRes.setM("exchange");
				pinkSendRes.setSender(user);
				Intent intent =new Intent(getActivity(),SendContactActivity.class);
				intent.putExtra("pinkSendRes", pinkSendRes);
				startActivity(intent);
				//设置为发送
			}else if (isCollect) {
				isCollect=false;
				pinkSendRes.setM("exchange");
				pinkSendRes.setC("savefavorite");
				pinkSendRes.setSender(user);
				pinkSendRes.setFavorite(Integer.parseInt(favoriteId));
				String pinkResJson=new Gson().toJson(pinkSendRes);
				HttpUtils httpUtil=new HttpUtils();
				RequestParams requestParams=new RequestParams();

				requestParams.addBodyParameter("json_content",pinkResJson);
				httpUtil.send(HttpRequest.HttpMethod.POST,
						"http://api.example/shop/data.php",requestParams,SendCollectCallBack);
			}
			else{
				pinkSendRes.setC("save");
				pinkSendRes.setM("exchange");
				pinkSendRes.setSender(user);
				//保存
				String pinkResJson=new Gson().toJson(pinkSendRes);
				HttpUtils httpUtil=new HttpUtils();
				RequestParams requestParams=new RequestParams();
				requestParams.addBodyParameter("json_content",pinkResJson);
				httpUtil.send(HttpRequest.HttpMethod.POST,
						"http://api.example/shop/data.php",requestParams,SendSaveCallBack);
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			isSend=false;
			isCollect=false;
			progressDialog.dismiss();
			Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_SHORT).show();

		}
	};

	private RequestCallBack SendSaveCallBack=new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json= (String) responseInfo.result;
			// The raw response goes through StringArrayUtil.getJsonString before parsing. Only rs
			// equal to 1 shows a toast, and any other value shows nothing.
			String newJson = StringArrayUtil.getJsonString(json);
			Log.e("return", json);
			ReturnJsonBean returnJsonBean = new Gson().fromJson(newJson,ReturnJsonBean.class);
			//得到返回值为1，则保存成功
			int value=returnJsonBean.getRs();
			if (value==1) {
				Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();

		}
	};

	private RequestCallBack SendCollectCallBack=new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json= (String) responseInfo.result;
			// Same parsing as the save response; only rs equal to 1 is reported.
			String newJson = StringArrayUtil.getJsonString(json);
			Log.e("return", json);
			ReturnJsonBean returnJsonBean = new Gson().fromJson(newJson,ReturnJsonBean.class);
			//得到返回值为1，则收藏成功
			int value=returnJsonBean.getRs();
			if (value==1) {
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();

		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		

		// Picker result (code 11 with data). The selected colour gets the first image, and each
		// further image becomes a new colour on the current page. For example, 3 images set image
		// 0 on the selected colour and add two colours with images 1 and 2. A selected row is
		// required.
		if(resultCode == 11&&(data!=null)){
			ArrayList<String> imageArrayList = data.getExtras().getStringArrayList("images") ;

			// The checks below are separate ifs, so each result is tested against every branch.
			SizeCountDao sizeCountDao=sizeCountDaos.get(tagHolder.itemPos);

			for (int i = 0; i < imageArrayList.size(); i++) {
				if(i>0){
					singleSampleUtil.addColorListItem(pinkSample,imageArrayList.get(i));
				}

				Bitmap bitmap=BitmapUtil.getEndBitmap(getActivity(), imageArrayList.get(0));
				tagHolder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20));

			}
			if (imageArrayList.size()>0) {
				sizeCountDao.setImg(imageArrayList.get(0));
			}
			tagHolder=null;
		}


		if (requestCode == 2&&resultCode==Activity.RESULT_OK) {//肯定在本页面拍照
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				return;
			if (tagHolder==null) {//拍照时界面被重建，选中的颜色已不在
				return;
			}

			SizeCountDao sizeCountDao=sizeCountDaos.get(tagHolder.itemPos);
			//真机的路径和模拟器不同,所以需要除去后截取一部分路径
			mFilePath="/storage/emulated/0"+mFilePath.substring(7);
			BitmapUtil.loadUriImage(getActivity(), mFilePath, tagHolder.iv_pinkaddpig);

			sizeCountDao.setImg(mFilePath);
			tagHolder=null;
		}

		// The detail screen's result copies the intro pictures and intro text into the current
		// page sample.
		if (resultCode==17&&(data!=null)) {
			PinkSample pinksampleReturn=data.getExtras().getParcelable("pinksampleReturn");
			pinkSample.setIntropic(pinksampleReturn.getIntropic());
			pinkSample.setIntro(pinksampleReturn.getIntro());
		}
		// Collect confirmed: the returned id is stored, isCollect is set and the upload chain
		// starts.
		if (requestCode==REQUSET&&resultCode==Activity.RESULT_OK) {
			favoriteId=data.getStringExtra("collectId");
			isCollect=true;
			Toast.makeText(getActivity(), "正在收藏..请稍后..", Toast.LENGTH_LONG).show();
	
			saveAndSendGood();
		}
	}




	@Override
	public void NumCallBackByTel(String answer) {
		// The item number typed on a page is stored on the sample of the selected page.
		pinkSample.setNum(answer);
	}


	@Override
	public void callBackByTel(PinkSample pinkSample) {
		// The argument is not read; the total is the sum of all size counts over the selected
		// page's colours. For example, colours with counts [2, 3] and [1] give 6. The total price
		// is updated only when a price has been entered.
		int total=0;
		for (int i = 0; i < sizeCountDaos.size(); i++) {
			SizeCountDao sizeCountDao = sizeCountDaos.get(i);
			List<Integer> sizevalue=sizeCountDao.getSizevalue();
			for (int j = 0; j < sizevalue.size(); j++) {
				int value = sizevalue.get(j);
				total=total+value;
			}
		}
		singleSampleUtil.setSizeTotal(total);
		String priceText=singleSampleUtil.getPriceText();
		if (!TextUtils.isEmpty(priceText)) {
			singleSampleUtil.setTotalPrice(total,priceText);
		}
	}


	@Override
	public void priceCallBackByTel(String answer) {
		// Same size sum as callBackByTel, combined with the newly entered price. The helper's
		// resulting price text is then stored on the current sample.
		int total=0;
		for (int i = 0; i < sizeCountDaos.size(); i++) {
			SizeCountDao sizeCountDao = sizeCountDaos.get(i);
			List<Integer> sizevalue=sizeCountDao.getSizevalue();
			for (int j = 0; j < sizevalue.size(); j++) {
				int value = sizevalue.get(j);
				total=total+value;
			}
		}
		singleSampleUtil.setTotalPrice(total,answer);
		pinkSample.setPrice(singleSampleUtil.getPriceText());

	}


	@Override
	public void allPriceCallBackByTel(String answer) {
		// Sums every page's total price text, each rounded to two decimals. US symbols keep '.' as
		// the separator, so format and parse agree. For example, "1.5" and "2.25" become 1.50 and
		// 2.25, and the label shows 3.75.
		double allTotal=0;
		for (int m = 0; m < sampleUtils.size(); m++) {
			SingleSendUtil mySampleUtil = sampleUtils.get(m);
			String totalPriceText = mySampleUtil.getTotalPriceText();
			DecimalFormat myformat=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			double num=Double.parseDouble(totalPriceText);
			double newNum=Double.parseDouble(myformat.format(num));
			allTotal=allTotal+newNum;
		}
		tv_price_allcount.setText(""+allTotal);

	}
	
	public PinkSendRes getPinkSendRes() {
		// Returns the order object itself, including every edit and uploaded value written into
		// it.
		return pinkSendRes;
	}
	@Override
	public int getChildLay() {
		// Layout resource this fragment reports through getChildLay.
		return R.layout.fragment_returngood;
	}

}
