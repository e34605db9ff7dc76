/*
 * Lets the user build a sample order across a ViewPager. Page 0 holds no product; each later page
 * p is backed by the PinkSample and SingleSendUtil at index p-1 in two parallel lists. Selecting a
 * page points pinkSample, sizeCountDaos and singleSampleUtil at that product, and the color list
 * adapter, the counter dialogs and the callbacks all read these shared fields. Dialogs add or
 * remove colors, sizes and products. Adapter callbacks re-sum the entered quantities into a
 * per-product size total and a displayed price.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.adapter.SingleSizeAdapter;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.SampleReplaceDao;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.utils.SingleSendUtil;
import com.fenlevan.view.MyGridView;
import com.example.fenlevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 换货单：样品和换货
 */
public class SampleReplaceActivity extends Activity implements View.OnClickListener, SingleSizeAdapter.ContactInterface,
		SingleSendUtil.PriceInterface {

	private List<View> listViews = new ArrayList<>();// ViewPager的数据源
	private ViewPager viewpager_samplepink;
	/**
	 * Index i belongs to ViewPager page i+1. It is kept in step with sampleUtils by the product
	 * add dialog and read by position in onPageSelected.
	 */
	private List<PinkSample>pinkSamples=new ArrayList<>();//产品提交的集合，每一个产品都包含一个集合色码数量的集合
	/**
	 * Holder of the color row the user has tapped, or null when none is selected. The size dialog
	 * refuses to open while it is null, and a page change clears it.
	 */
	public ViewHolder tagHolder;
	private SingleSendUtil singleSampleUtil;
	/**
	 * Parallel to pinkSamples. The util at index i drives the color list for page i+1 and receives
	 * that product's size total.
	 */
	private List<SingleSendUtil>sampleUtils=new ArrayList<>();//产品SingleSendUtil的集合，每一个色码都包含一个集合尺码数量的集合
	/**
	 * Color entries of the currently selected product. It is the same list object returned by
	 * pinkSample.getColor(), so removals here change the product itself.
	 */
	private List<SizeCountDao> sizeCountDaos;
	private PinkSample pinkSample;
	private LinearLayout ll_viewpager_main;
	private TextView tv_return;
	private TextView tv_price_count;
	private LinearLayout ll_samplepink_open;
	private LinearLayout ll_samplepink_light;
	private LinearLayout ll_samplepink_color;
	private LinearLayout ll_samplepink_size;
	private TextView iv_exchange;
	private LinearLayout ll_singlecolor;
	private ImageView iv_pinkaddpig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sample_replace);
		getActionBar().hide();
		init();
	}

	/**
	 * 整个页面初试基本设置
	 */
	private void init() {
		// Views must be found before initClick attaches listeners to them, and before initData
		// sets the pager adapter.
		initView();
		initClick();
		initData();
	}

	private ImageView iv_pink_color_delete;
	/**
	 * 控件初始化设置
	 */
	private void initView() {
		tv_return = (TextView) this.findViewById(R.id.tv_return_samplereplace);
		//初始化控件
		viewpager_samplepink = (ViewPager) this.findViewById(R.id.viewpager_samplepink);
		
		viewpager_samplepink = (ViewPager) this.findViewById(R.id.viewpager_samplepink);
		ll_samplepink_size = (LinearLayout) this.findViewById(R.id.ll_samplepink_size);
		ll_samplepink_color = (LinearLayout) this.findViewById(R.id.ll_samplepink_color);
		ll_samplepink_light = (LinearLayout) this.findViewById(R.id.ll_samplepink_light);
		ll_samplepink_open = (LinearLayout) this.findViewById(R.id.ll_samplepink_open);
		tv_price_count = (TextView) this.findViewById(R.id.tv_price_count);
	}

	/**
	 * 控件点击监听设置
	 */
	private void initClick() {
		tv_return.setOnClickListener(this);
		ll_samplepink_size.setOnClickListener(this);
		ll_samplepink_color.setOnClickListener(this);
		ll_samplepink_light.setOnClickListener(this);
		ll_samplepink_open.setOnClickListener(this);
	}

	/**
	 * 数据设置
	 */
	private void initData() {


		// Seeds the first product. Its util and its PinkSample are appended together so that both
		// lists stay index-aligned.
		SingleSendUtil sampleUtil=new SingleSendUtil(this, myBaseAdapter);
		sampleUtils.add(sampleUtil);
		sampleUtil.setCallBack(this);



		PinkSample pinkSample=new PinkSample();
		pinkSamples.add(pinkSample);


		viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
		viewpager_samplepink.setOnPageChangeListener(pageListener);
		// Setting a listener does not report the initial page, so it is invoked by hand. With
		// position 0 the listener takes no branch, and pinkSample and sizeCountDaos keep their
		// current values.
		pageListener.onPageSelected(0);
	}

	// 色码列表的适配器
	private BaseAdapter myBaseAdapter=new BaseAdapter() {

		@Override
		public int getCount() {
			// Returns zero until a product page has been selected and sizeCountDaos assigned.
			return sizeCountDaos==null?0:sizeCountDaos.size();
		}

		@Override
		public Object getItem(int position) {
			return sizeCountDaos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView= View.inflate(SampleReplaceActivity.this, R.layout.listview_pink, null);
				holder.rl_pink_color= (RelativeLayout) convertView.findViewById(R.id.rl_pink_color);
				holder.iv_pink_color_delete= (ImageView) convertView.findViewById(R.id.iv_pink_color_delete);
				holder.iv_pinkaddpig= (ImageView) convertView.findViewById(R.id.iv_pinkaddpig);
				holder.view_mysize_girdview= (MyGridView) convertView.findViewById(R.id.view_mysize_girdview);
				holder.tv_size_count= (TextView) convertView.findViewById(R.id.tv_size_count);
				holder.tv_pink_color= (TextView) convertView.findViewById(R.id.tv_pink_color);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Captured so each row's delete listener removes the entry this row was bound to.
			final int pos=position;
			holder.iv_pink_color_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes from the product's own color list. The notify call makes the list
					// rebind, so the remaining rows get their new positions and number labels.
					sizeCountDaos.remove(pos);
					myBaseAdapter.notifyDataSetChanged();
				}
			});
			holder.rl_pink_color.setTag(holder);
			holder.rl_pink_color.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts as a toggle. If any row is selected, a tap on any row only clears that
					// selection. A second tap is then needed to select the tapped row and show its
					// delete icon.
					if (tagHolder!=null) {
						tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
						tagHolder=null;
					}else if (tagHolder==null) {
						tagHolder=(ViewHolder) v.getTag();
						tagHolder.iv_pink_color_delete.setVisibility(View.VISIBLE);
					}

				}
			});
			SizeCountDao sizeCountDao=sizeCountDaos.get(position);
			Log.i("message", pinkSample.toString());
			Log.i("message", sizeCountDao.toString());
			holder.tv_pink_color.setText(""+(position+1));
			// A new SingleSizeAdapter is built on every bind and stored on the holder. This lets
			// the size dialog reach the current adapter through tagHolder. The label and adapter
			// use 1-based numbering, so position 0 shows as "1".
			holder.singleSizeAdapter=holder.getMyAdapter(pinkSample, sizeCountDao,position+1);
			holder.singleSizeAdapter.setCallBack(SampleReplaceActivity.this);
			holder.view_mysize_girdview.setAdapter(holder.singleSizeAdapter);
			return convertView;
		}
	};

	// ViewPager的适配器，将数据源传递到界面
	private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {
		// Number of pages still to be reported as changed after the last notifyDataSetChanged.
		private int mChildCount = 0;

		// 获取数量
		@Override
		public int getCount() {
			return listViews == null ? 0 : listViews.size();
		}

		// 判断滑动到的界面与当前view是否一致，参数1是当前界面，参数2是滑动到的界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 从父容器中移除一个viewPage
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);// 删除页卡
		}

		// 讲view添加道viewPage容器之中，并作为返回值
		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(listViews.get(position));// 添加页卡
			return listViews.get(position);// 返回页卡

		}

		// 执行notifyDataSetChanged时调用的方法
		@Override
		public void notifyDataSetChanged() {
			// 获取当前的View个数
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		// 返回POSITION_NONE表示数据已经改变
		@Override
		public int getItemPosition(Object object) {
			// For the first getCount() calls after a notify, each page is reported as
			// POSITION_NONE, which makes the ViewPager drop and re-instantiate it. After that the
			// default answer applies.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	};
	/**
	 * 页卡滑动监听设置
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		// 滑动停止后，position为当前界面的滑块
		@Override
		public void onPageSelected(int positon) {
			// Page 0 has no product behind it, so the shared product fields are left untouched.
			if (positon == 0) {//第一个位置添加的产品，不需要颜色尺码数量
			}else{
				// Clears the row selection so that tagHolder cannot point at a row of the previous
				// product.
				if (tagHolder!=null) {
					tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
					tagHolder=null;
				}	
				// Page p maps to list index p-1. For example, page 2 selects pinkSamples.get(1).
				singleSampleUtil=sampleUtils.get(positon-1);
				pinkSample= pinkSamples.get(positon-1);
				sizeCountDaos=pinkSample.getColor();
			}
		}
		// 滑动过程中，三个参数，第一个是当前界面，第二个是当前界面偏移的百分比，第三个是偏移像素位置
		@Override
		public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
		}

		// 滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int positon) {

		}
	};

	/**
	 * 控件监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exchange://切换到换货
			Intent intent=new Intent(this, SampleReplaceActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_samplepink_color://色码增加减少弹出框
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			final View mydialogView = layoutInflater.inflate(R.layout.dialog_add, null);
			ImageView iv_dialog_less=(ImageView) mydialogView.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_add=(ImageView) mydialogView.findViewById(R.id.iv_dialog_add);
			final TextView et_dialog_count= (TextView) mydialogView.findViewById(R.id.et_dialog_count);
			// The counter starts at the current number of colors, so sizeCountDaos must already be
			// set by a page selection.
			et_dialog_count.setText(sizeCountDaos.size()+"");
			iv_dialog_less.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String dialogCount=et_dialog_count.getText().toString().trim();
					int countdialog=Integer.parseInt(dialogCount);
					// Guards on the real list size rather than on the displayed number.
					// Integer.parseInt above throws if the text is not an integer.
					if (sizeCountDaos.size()>0) {
						countdialog--;
						dialogCount=countdialog+"";
						et_dialog_count.setText(dialogCount);
						sizeCountDaos.remove(sizeCountDaos.size()-1);
						myBaseAdapter.notifyDataSetChanged();
					}
					
				}
			});
			iv_dialog_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String dialogCount=et_dialog_count.getText().toString().trim();
					int countdialog=Integer.parseInt(dialogCount);
					countdialog++;
					dialogCount=countdialog+"";
					et_dialog_count.setText(dialogCount);
					// Adding a color is left to the product's SingleSendUtil, which receives the
					// selected PinkSample.
					singleSampleUtil.addListItem(pinkSample);
				}
			});
			AlertDialog builder=new AlertDialog.Builder(this).setView(mydialogView).create();
			builder.show();
			break;

		case R.id.ll_samplepink_size://尺码增加减少弹出框
			//首先获取当前选中颜色的状态，再去点击增加尺码功能：tag和holder绑定在一起
			if (tagHolder==null) {
				// Sizes belong to one color row, so a row must be selected first.
				Toast.makeText(this, "请选中当前的颜色哦！", Toast.LENGTH_SHORT).show();
				return;
			}
			LayoutInflater layoutInflatersize = LayoutInflater.from(this);
			final View mydialogViewsize = layoutInflatersize.inflate(R.layout.dialog_size_add, null);
			ImageView iv_dialog_sizeless=(ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_sizeadd=(ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_add);
			final TextView et_dialog_countsize= (TextView) mydialogViewsize.findViewById(R.id.et_dialog_count);
			// Starts from the number of size cells currently laid out in the selected row's grid.
			et_dialog_countsize.setText(tagHolder.view_mysize_girdview.getChildCount()+"");
			iv_dialog_sizeless.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String et_dialog_countsizeString=et_dialog_countsize.getText().toString().trim();
					int countsizedialog=Integer.parseInt(et_dialog_countsizeString);
					// Stops at zero, so the counter never goes below zero; removeSize is only
					// called while the count is above zero.
					if (countsizedialog>0) {
						countsizedialog--;
						et_dialog_countsizeString=countsizedialog+"";
						et_dialog_countsize.setText(et_dialog_countsizeString);
						tagHolder.singleSizeAdapter.removeSize();
						tagHolder.singleSizeAdapter.notifyDataSetChanged();
					}
				}
			});
			iv_dialog_sizeadd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String et_dialog_countsizeString=et_dialog_countsize.getText().toString().trim();
					int countsizedialog=Integer.parseInt(et_dialog_countsizeString);
					countsizedialog++;
					et_dialog_countsizeString=countsizedialog+"";
					et_dialog_countsize.setText(et_dialog_countsizeString);			
					//调用tag持有的ViewHolder的增加方法来实现数据的添加
					tagHolder.addMgvOneSize();
				}
			});
			AlertDialog buildersize=new AlertDialog.Builder(this).setView(mydialogViewsize).create();
			buildersize.show();
			break;
		case R.id.ll_samplepink_light://货号增加减少弹出框
			LayoutInflater layoutInflaterlight = LayoutInflater.from(this);
			final View mydialogViewlight = layoutInflaterlight.inflate(R.layout.dialog_add, null);
			ImageView iv_dialog_lesslight=(ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_less);
			ImageView iv_dialog_addlight=(ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_add);
			TextView tv_dialog= (TextView) mydialogViewlight.findViewById(R.id.tv_dialog);
			tv_dialog.setText("货号增减器");
			final TextView et_dialog_countlight= (TextView) mydialogViewlight.findViewById(R.id.et_dialog_count);
			// Counts products, which is one less than the number of pages when page 0 is included
			// in listViews.
			et_dialog_countlight.setText(pinkSamples.size()+"");
			iv_dialog_lesslight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String dialogCount=et_dialog_countlight.getText().toString().trim();
					int countdialog=Integer.parseInt(dialogCount);
					// Keeps at least one page. Removes the last page view and the last PinkSample,
					// then refreshes the pager.
					if (listViews.size()>1) {
						countdialog--;
						dialogCount=countdialog+"";
						et_dialog_countlight.setText(dialogCount);
						listViews.remove(listViews.size()-1);
						pinkSamples.remove(pinkSamples.size()-1);
						MyTrafficPageAdapter.notifyDataSetChanged();
						pageListener.onPageSelected(0);
					}
				}
			});
			iv_dialog_addlight.setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					String dialogCount=et_dialog_countlight.getText().toString().trim();
					int countdialog=Integer.parseInt(dialogCount);
					countdialog++;
					dialogCount=countdialog+"";
					et_dialog_countlight.setText(dialogCount);
					// Appends a new util and PinkSample together, so the new product lines up with
					// the next page index.
					SingleSendUtil sampleUtil=new SingleSendUtil(SampleReplaceActivity.this, myBaseAdapter);
					sampleUtils.add(sampleUtil);
					PinkSample pinkSample=new PinkSample();
					pinkSamples.add(pinkSample);
					MyTrafficPageAdapter.notifyDataSetChanged();
					myBaseAdapter.notifyDataSetChanged();
					// Re-selecting page 0 leaves the currently selected product fields as they
					// were.
					pageListener.onPageSelected(0);
				}
			});
			AlertDialog builderlight=new AlertDialog.Builder(this).setView(mydialogViewlight).create();
			builderlight.show();
			break;
		case R.id.ll_samplepink_open:
			Log.i("listmesg", pinkSamples.toString());
			// Shows every product with its colors and sizes, using the beans' toString output.
			Toast.makeText(this, pinkSamples.toString(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_return_samplereplace:
			finish();
			break;

		default:
			break;
		}
	}

	private String[] attr={"S","M","L","XL"};

	public class ViewHolder{
		protected RelativeLayout rl_pink_color;
		private SingleSizeAdapter singleSizeAdapter;
		private TextView tv_pink_color;
		protected MyGridView view_mysize_girdview;
		protected TextView tv_size_count;
		protected ImageView iv_pink_color_delete;
		protected ImageView iv_pinkaddpig;
		/**
		 * Binds a size adapter to this row's grid and count label for one color of the given
		 * product. The adapter is also kept in the holder for addMgvOneSize and the size dialog.
		 */
		public SingleSizeAdapter getMyAdapter(PinkSample pinkSample,SizeCountDao sizeCountDao,int position){
			singleSizeAdapter=new SingleSizeAdapter(SampleReplaceActivity.this, tv_size_count, view_mysize_girdview, pinkSample,sizeCountDao,position);
			return singleSizeAdapter;
		}
		public void addMgvOneSize(){
			singleSizeAdapter.addSize();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event); 
	}

	/**
	 * 返回的是图片：定义为单张的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode==RESULT_OK&&data!=null) {
			// Expects a string list of image paths under the key "images".
			ArrayList<String> imageArrayList=data.getExtras().getStringArrayList("images");
			Uri uri=Uri.parse(imageArrayList.get(0));
			for (int i = 0; i < imageArrayList.size(); i++) {
				// Only a single image is accepted. With n paths the warning toast is shown n
				// times; with exactly one, that file is decoded scaled and shown.
				if (imageArrayList.size()>1) {
					Toast.makeText(this, "最多只能是1张哦", Toast.LENGTH_SHORT).show();
				}else{
					iv_pinkaddpig.setImageBitmap(lessenUriImage(imageArrayList.get(0)));
				}

			}
		}
	}

	/**
	 * 图片的适配：按屏幕高度缩小图片
	 */
	public Bitmap lessenUriImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// The first pass only reads the image's dimensions into options, without allocating
		// pixels.
		options.inJustDecodeBounds = true;   
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);   
		options.inJustDecodeBounds = false;   
		int h = getWindowManager().getDefaultDisplay().getHeight();   
		// Scales so that the image is about one seventh of the screen height. For example, a
		// screen 1920 high gives 1920/7 = 274, and an image 3000 high gives 3000/274.0 = 10.9,
		// truncated to 10.
		int be = (int)(options.outHeight / (float)(h/7));  
		if (be <= 1)   
			be = 1;  
		// Values below 2 are raised to 1, which decodes at full size.
		options.inSampleSize = be;   
		bitmap = BitmapFactory.decodeFile(path, options);   
		int w = bitmap.getWidth();   
		h = bitmap.getHeight();   
		return bitmap;
	}
	@Override
	public void callBackByTel(PinkSample answer) {
		// Sums every size quantity of every color of the selected product. For example, colors
		// with sizes [2,1] and [3] give 6, which is passed to that product's util.
		int sizeTotal=0;

		for (int i = 0; i < sizeCountDaos.size(); i++) {
			List<Integer >sizevalue=sizeCountDaos.get(i).getSizevalue();
			for (int j = 0; j < sizevalue.size(); j++) {
				int integerValue=sizevalue.get(j);
				sizeTotal=sizeTotal+integerValue;
			}
		}
		singleSampleUtil.setSizeTotal(sizeTotal);
	}
	@Override
	public void priceCallBackByTel(String answer) {
		int pinkSampleNum=0;

		// Sums quantities over all products, not just the selected one.
		for (int j2 = 0; j2 < pinkSamples.size(); j2++) {
			PinkSample pinkSample=pinkSamples.get(j2);
			List<SizeCountDao> colorSizes=pinkSample.getColor();
			for (int i = 0; i < colorSizes.size(); i++) {
				List<Integer> sizevalue=colorSizes.get(i).getSizevalue();
				for (int j = 0; j < sizevalue.size(); j++) {
					int intValue=sizevalue.get(j);
					pinkSampleNum=pinkSampleNum+intValue;
				}
			}
		}

		// answer is parsed as the unit price and must be an integer string. For example, products
		// totalling 3 and 5 with answer "20" show 160.
		int sampleCount=Integer.parseInt(answer);
		tv_price_count.setText((pinkSampleNum*sampleCount)+"");
	}


	/**
	 * 换货列表的数据源
	 */
	private List<SampleReplaceDao> sampleReplaceDaos=new ArrayList<>();
	public class ReplaceHolder{
		protected TextView tv_replace_number;
		protected TextView et_replace_num;
		protected TextView et_replace_count;
		protected TextView et_replace_price;
	}
	private BaseAdapter myReplaceAdapter=new BaseAdapter() {

		@Override
		public int getCount() {
			// Rows of the exchange list come from sampleReplaceDaos, and each row is numbered
			// position+1.
			return sampleReplaceDaos==null? 0:sampleReplaceDaos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplaceHolder holder=null;
			if (convertView==null) {
				holder=new ReplaceHolder();
				convertView=View.inflate(SampleReplaceActivity.this, R.layout.listview_replace, null);
				holder.tv_replace_number=(TextView) convertView.findViewById(R.id.tv_replace_number);
				holder.et_replace_num=(TextView) convertView.findViewById(R.id.et_replace_num);
				holder.et_replace_count=(TextView) convertView.findViewById(R.id.et_replace_count);
				holder.et_replace_price=(TextView) convertView.findViewById(R.id.et_replace_price);
				convertView.setTag(holder);
			}else{
				holder=(ReplaceHolder) convertView.getTag();
			}
			SampleReplaceDao sampleReplaceDao= sampleReplaceDaos.get(position);
			// The text is built from position+1 so that setText gets a string; an int argument
			// would be read as a resource id.
			holder.tv_replace_number.setText((position+1)+"");
			holder.et_replace_num.setText(sampleReplaceDao.getSampleNum());
			holder.et_replace_count.setText(sampleReplaceDao.getSmapleCount());
			holder.et_replace_price.setText(sampleReplaceDao.getSamplePrice());
			return convertView;
		}
	};


}
