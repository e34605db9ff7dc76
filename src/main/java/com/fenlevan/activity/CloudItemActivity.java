/*
 * Shows one category of cloud-stored orders (sample, invoice, exchange or distribution, chosen by
 * the "mSign" extra "1" to "4") as a paged, swipe-to-delete list. It fetches pages of eight,
 * appends them to a shared row list and rebinds the adapter. Each network helper writes the same
 * result field, which the caller parses right after the call, so requests and parsing must stay
 * paired. Pull-to-refresh restarts from page one. Load-more fetches the next page. Search
 * re-requests every page loaded so far. A row click opens a category-specific detail screen, and a
 * confirm dialog clears the whole category.
 */
package com.fenlevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.BillBean;
import com.fenlevan.bean.CloudBean;
import com.fenlevan.bean.CloudListBean;
import com.fenlevan.bean.CollectBean;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;
import com.google.gson.Gson;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.util.RefreshTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CloudItemActivity extends Activity implements IXListViewListener{
	private TextView back, delete, tv_search_cloud, hint, tv_cloud_title;
	private EditText et_search_cloud;
	private PullToRefreshSwipeMenuListView mCloudList;
	private Handler mHandler;
	private CloudListAdapter mCloudListAdapter;
	/**
	 * Holds the raw response of the most recent request. Each parse step reads it right after the
	 * call that filled it.
	 */
	private String result = "", mSign;
	/**
	 * After the first successful load, the adapter constructor points this at list, so clearing
	 * either one clears both.
	 */
	private List<CloudListBean> mCloudListBean = null;
	private HttpPostUtil httpPostUtil = new HttpPostUtil();
	private SwipeMenuCreator creator;
	private String user, id;
	private SharedPreferences mSharedPreferences;
	/**
	 * Page number of the last requested page (starting at 1) and the fixed page size of 8 sent
	 * with every list or search request.
	 */
	private int getpage, getperpagenum;
	/**
	 * Accumulates every page loaded so far. Swipe positions index into it, and refresh or
	 * delete-all empties it.
	 */
	List<CloudListBean> list = new ArrayList<CloudListBean>();
	private String rs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.item_cloud);
		// One of "1" to "4". Every branch below compares against it, and any other value (or null)
		// means no request is sent.
		mSign=getIntent().getStringExtra("mSign");
		mSharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when no user name has been saved.
		user=mSharedPreferences.getString("userName", "");
		init();
		// Builds a single red 90 dp delete item for every row. The menu click handler treats index
		// 0 as that item.
		creator=new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
			}
		};
		getpage=1;
		getperpagenum=8;
		// setData catches failures while parsing the status, but not those from the list parse or
		// view setup, so this guard keeps a failed first load from ending onCreate.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// init
	private void init() {
		initView();
		initClick();
	}

	// click subscriber
	private void initClick() {
		delete.setOnClickListener(mDeleteOnClickListener);
		back.setOnClickListener(mBackClickListener);
		mCloudList.setOnItemClickListener(mItemClickListener);
		tv_search_cloud.setOnClickListener(mSearchClickListener);
	}
	
	// initialize the view
	private void initView() {
		delete = (TextView) findViewById(R.id.tv_deleteall_cloud);
		et_search_cloud=(EditText) findViewById(R.id.et_search_cloud);
		tv_search_cloud=(TextView) findViewById(R.id.tv_search_cloud);
		back = (TextView) findViewById(R.id.tv_back_cloud_item);
		mCloudList = (PullToRefreshSwipeMenuListView)findViewById(R.id.lv_cloud_item);
		tv_cloud_title=(TextView) findViewById(R.id.tv_cloud_title);
		hint=(TextView) findViewById(R.id.tv_cloud_hint);
	}
	
	/**
	 * Sets the title for the category and posts a getcloudlist request for the given page. The
	 * user and page values are concatenated straight into the JSON text.
	 */
	private void post(int getpage) {
		if(mSign.equals("1")){
			tv_cloud_title.setText("样品单");
			result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"getcloudlist\",\"sender\":" + user+ 
					",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}",this);
		}else if(mSign.equals("2")){
			tv_cloud_title.setText("发货单");
			result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"getcloudlist\",\"sender\":" + user + 
					",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}",this);
		}else if(mSign.equals("3")){
			tv_cloud_title.setText("换货单");
			result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"getcloudlist\",\"sender\":" + user+ 
					",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}",this);
		}else if(mSign.equals("4")){
			tv_cloud_title.setText("配货单");
			result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"getcloudlist\",\"sender\":" + user+ 
					",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}",this);
		}
	}
	
	//delete
	private void delete(){
		// Posts a delcloud request for the id taken from the swiped row. The caller parses the
		// reply from result.
		if(mSign.equals("1")){
			result = httpPostUtil.httpPost(
					"{\"m\":\"sample\",\"c\":\"delcloud\", \"id\":"+id+"}",this);
			Log.e("result", result);
		}else if(mSign.equals("2")){
			result = httpPostUtil.httpPost(
					"{\"m\":\"invoice\",\"c\":\"delcloud\",\"id\":"+id+"}",this);
			Log.e("result", result);
		}else if(mSign.equals("3")){
			result = httpPostUtil.httpPost(
					"{\"m\":\"exchange\",\"c\":\"delcloud\",\"id\":"+id+"}", this);
			Log.e("result", result);
		}else if(mSign.equals("4")){
			result = httpPostUtil.httpPost(
					"{\"m\":\"distribution\",\"c\":\"delcloud\",\"id\":"+id+"}", this);
			Log.e("result", result);
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels using the screen density, e.g. 90 dp at
	 * density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {  
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  
	            getResources().getDisplayMetrics());  
	}
	
	// load data
	private void onLoad() {
		// Advances to the next page before fetching, e.g. after the first load getpage goes from 1
		// to 2 and items 9 to 16 are requested.
		getpage+=1;
		setData();
	}

	// set data
	private void setData() {
		// Fetches the current page, then appends its rows only when the status is "1". The list
		// view's listeners and menu are wired in that same branch.
		post(getpage);
		try{
			// A response that cannot be parsed is treated as status "" so the append branch is
			// skipped.
			rs=BillBean.parseData(result).getRs();
		}catch(Exception e){
			rs="";
			e.printStackTrace();
		}
		if(rs.equals("1")){
			mCloudListBean = CloudBean.parseData(result).getList();
			int size=mCloudListBean.size();
			for(int i=0; i<size; i++){
				list.add(mCloudListBean.get(i));
			}
			// A new adapter is built over the full accumulated list on every successful page, not
			// just the new rows.
			mCloudListAdapter = new CloudListAdapter(CloudItemActivity.this,list);
			mCloudList.setAdapter(mCloudListAdapter);
			mCloudList.setPullRefreshEnable(true);
			mCloudList.setPullLoadEnable(true);
			// Pull and load listeners are registered only here, alongside the creation of mHandler
			// below, so onRefresh and onLoadMore can only fire once mHandler exists.
			mCloudList.setXListViewListener(this);
			mCloudList.setMenuCreator(creator);
			mCloudList.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						// The swipe position indexes list directly, without the offset the row
						// click applies.
						id=list.get(position).getId();
						Log.e("id", id);
						delete();
						// The row is removed locally only when the delete reply reports "1".
						// Otherwise the list is just redrawn unchanged.
						String rs=CollectBean.parseData(result).getRs();
						if(rs.equals("1")){
							Toast.makeText(CloudItemActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
							list.remove(position);
						}
						mCloudListAdapter.notifyDataSetChanged();
						break;
					}
				}
			});
			mCloudListAdapter.notifyDataSetChanged();
			mCloudList.setSelection(mCloudList.getBottom());
			mHandler = new Handler();
		}
		// Runs whether or not the page succeeded, so the refresh and load indicators always stop.
		mCloudList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mCloudList.stopRefresh();
		mCloudList.stopLoadMore();
	}
	
	/**
	 * Repeats the closing steps of setData: it shows the stored refresh time and stops both
	 * indicators.
	 */
	private void onloading(){
		mCloudList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mCloudList.stopRefresh();
		mCloudList.stopLoadMore();
	}
	
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				// Records when this refresh happened, e.g. "03-14 09:05", which later setData
				// calls show as the last refresh time.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				String date = df.format(new Date());
				RefreshTime.setRefreshTime(getApplicationContext(), date);
				// 下拉刷新从第一页重新加载
				list.clear();
				getpage = 1;
				// list was just cleared, so this rebuilds it from page one alone.
				setData();
				mCloudListAdapter.notifyDataSetChanged();
			}
		}, 1000);
	}

	public void onLoadMore() {
		// Waits one second on the main thread before loading the next page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}

	// back
	private android.view.View.OnClickListener mBackClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * 所有列表主界面共用的条目适配器
	 */
	public class CloudListAdapter extends BaseAdapter {
		private Context context;
		private List<String> num;
		
		public CloudListAdapter(Context context, List<CloudListBean> mCloudList) {
			this.context = context;
			// Assigns the outer activity field rather than one of its own, so the adapter and the
			// search handler share the same list object.
			mCloudListBean = mCloudList;
		}

		public int getCount() {
			return mCloudListBean.size();
		}

		public Object getItem(int position) {
			return mCloudListBean.get(position);
		}

		/**
		 * Row ids are just positions, so they shift whenever a row is removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_list_cloud,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_list_cloud = (TextView) convertView
						.findViewById(R.id.tv_list_cloud);
				viewHolder.iv_list_cloud = (ImageView) convertView.findViewById(R.id.iv_list_cloud);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			num = mCloudListBean.get(position).getNum();
			String numItem="";
			for(String tmp:num){
				// Joins the item numbers with two spaces each, e.g. ["A1","B2"] gives "A1  B2  "
				// with trailing spaces.
				numItem+=tmp+"  ";
			}
			viewHolder.tv_list_cloud.setText(numItem);
			if(mSign.equals("1")){
				viewHolder.iv_list_cloud.setImageResource(R.drawable.yangpin);
			}else if(mSign.equals("2")){
				viewHolder.iv_list_cloud.setImageResource(R.drawable.fahuo);
			}else if(mSign.equals("3")){
				viewHolder.iv_list_cloud.setImageResource(R.drawable.huanhuo);
			}else if(mSign.equals("4")){
				viewHolder.iv_list_cloud.setImageResource(R.drawable.peihuo);
			}
			return convertView;
		}

		public final class ViewHolder {
			private TextView tv_list_cloud;
			private ImageView iv_list_cloud;
		}
	}

	/**
	 * 列表条目点击监听器
	 * */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowId) {
			mCloudListAdapter.notifyDataSetChanged();
			// The click position is shifted by one to index the data, so a click reported at
			// position 1 opens the first bean.
			CloudListBean listItem = mCloudListBean.get(position-1);
			id = listItem.getId();
			if(mSign.equals("1")){
				Intent intent = new Intent(CloudItemActivity.this,
						SampleSingleActivity.class);
				intent.putExtra("getId", id);
				// Each category passes its own fixed code (9 to 12) together with the bean id to
				// the detail screen.
				intent.putExtra("pinkId", 9);
				startActivity(intent);
			}else if(mSign.equals("2")){
				Intent intent = new Intent(CloudItemActivity.this,
						SampleSendActivity.class);
				intent.putExtra("getId", id);
				intent.putExtra("pinkId", 10);
				startActivity(intent);
			}else if(mSign.equals("3")){
				Intent intent = new Intent(CloudItemActivity.this,
						NewSampleActivity.class);
				intent.putExtra("getId", id);
				intent.putExtra("pinkId", 11);
				startActivity(intent);
			}else if(mSign.equals("4")){
				Intent intent = new Intent(CloudItemActivity.this,
						SamplePinkActivity.class);
				intent.putExtra("getId", id);
				intent.putExtra("pinkId", 12);
				startActivity(intent);
			}
		}
	};
	
	// quick search
	private android.view.View.OnClickListener mSearchClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			// Stays null until the first successful page builds an adapter, so searching before
			// any data arrives only shows the empty toast.
			if (mCloudListBean != null) {
				// Because this is the same object as list, clearing it also drops the accumulated
				// rows before they are re-requested.
				mCloudListBean.clear();
				if(et_search_cloud.length()==0){
					// Re-requests every page loaded so far, e.g. getpage 3 sends three requests
					// and shows three toasts. A failure on page 1 shows the error toast, and any
					// other page shows completion.
					for (int i = 1; i <= getpage; i++) {
						post(i);
						List<CloudListBean> mSearchListBeen = CloudBean
								.parseData(result).getList();
						String searchRs = BillBean.parseData(result).getRs();
						if (searchRs.equals("1")) {
							mCloudListBean.addAll(mSearchListBeen);
						}
						if (i == 1 && !searchRs.equals("1")) {
							Toast.makeText(CloudItemActivity.this, "输入有误，请返回后再试！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CloudItemActivity.this, "搜索完成！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					for (int i = 1; i <= getpage; i++) {
						search(i);
						List<CloudListBean> mSearchListBeen = CloudBean
								.parseData(result).getList();
						String searchRs = BillBean.parseData(result).getRs();
						if (searchRs.equals("1")) {
							mCloudListBean.addAll(mSearchListBeen);
						}
						if (i == 1 && !searchRs.equals("1")) {
							Toast.makeText(CloudItemActivity.this, "输入有误，请返回后再试！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CloudItemActivity.this, "搜索完成！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				mCloudListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(CloudItemActivity.this, "数据为空！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	private void search(int getpage) {
		// Gson turns the text into a quoted, escaped JSON string, e.g. ab"c becomes "ab\"c", so it
		// can be inserted as a value.
		String searchStr=new Gson().toJson(et_search_cloud.getText().toString());
		int mode=2;
		if(mSign.equals("1")){
			result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user+ ",\"num\":"+searchStr+
					",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"sample\",\"mode\":"+mode+"}",this);
		}else if(mSign.equals("2")){
			result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"num\":"+searchStr+
					",\"getpage\":" + getpage + ",\"getperpagenum\":" +getperpagenum + ",\"type\":\"invoice\",\"mode\":"+mode+"}",this);
		}else if(mSign.equals("3")){
			result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"num\":"+searchStr+
					",\"getpage\":" +getpage + ",\"getperpagenum\":" + getperpagenum +  ",\"type\":\"exchange\",\"mode\":"+mode+"}",this);
		}else if(mSign.equals("4")){
			result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"num\":"+searchStr+
					",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"distribution\",\"mode\":"+mode+"}",this);
		}
	}
	
	/**
	 * 全部删除
	 * */
	private android.view.View.OnClickListener mDeleteOnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View arg0) {
			AlertDialog.Builder ad = new AlertDialog.Builder(CloudItemActivity.this);
			ad.setTitle("全部删除?");
			ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					sendDeleteRequest();
				}
			});
			ad.setNegativeButton("取消", null);
			ad.create().show();
		}
	};
	
	/**
	 * Posts a deleteall request for the category's cloud records, then reads the reply as a
	 * ReturnJsonBean whose rs is numeric.
	 */
	private void sendDeleteRequest() {
		if(mSign.equals("1")){
			result = httpPostUtil
					.httpPost(
							"{\"m\":\"deleteall\",\"c\":\"sample\",\"type\":\"cloud\",\"sender\":"+user+"}",
							this);
		}else if(mSign.equals("2")){
			result = httpPostUtil
					.httpPost(
							"{\"m\":\"deleteall\",\"c\":\"invoice\",\"type\":\"cloud\",\"sender\":"+user+"}",
							this);
		}else if(mSign.equals("3")){
			result = httpPostUtil
					.httpPost(
							"{\"m\":\"deleteall\",\"c\":\"exchange\",\"type\":\"cloud\",\"sender\":"+user+"}",
							this);
		}else if(mSign.equals("4")){
			result = httpPostUtil
					.httpPost(
							"{\"m\":\"deleteall\",\"c\":\"distribution\",\"type\":\"cloud\",\"sender\":"+user+"}", 
							this);
		}
		Log.e("全部删除返回", result);
		ReturnJsonBean res = new Gson().fromJson(result,ReturnJsonBean.class);
		// Gson yields null for an empty reply, so a missing response skips the clearing steps.
		if (res != null && res.getRs() == 1) {
			Toast.makeText(CloudItemActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			list.clear();
			if (mCloudListAdapter != null) {//列表为空时没有建过适配器
				mCloudListBean.clear();
				mCloudListAdapter.notifyDataSetChanged();
			}
			mCloudList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
			mCloudList.stopRefresh();
			mCloudList.stopLoadMore();
		}
	}
}
