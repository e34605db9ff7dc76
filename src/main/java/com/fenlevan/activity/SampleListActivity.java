/*
 * Shows a paged list of samples fetched from a server, with pull-to-refresh, load-more,
 * swipe-to-delete and a search box. onCreate reads the saved user name, wires the views and
 * clicks, then setData posts a page request and appends the parsed items to the shared list, which
 * the adapter displays. Refresh and search re-fetch pages 1 through getpage, so the list keeps the
 * depth already loaded, while load-more raises getpage first. Every request overwrites the shared
 * result field, and each caller parses result right after its own call, before any other request
 * replaces it.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.BillBean;
import com.fenlevan.bean.GoodListsRes;
import com.fenlevan.bean.GoodSingleInfo;
import com.fenlevan.swipemenulistview.BaseSwipListAdapter;
import com.fenlevan.utils.ActivityUtil;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;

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

import org.json.JSONObject;

/**
 * 样品界面
 * 
 */
public class SampleListActivity extends Activity implements View.OnClickListener,
		IXListViewListener {

	// 数据
	private List<GoodSingleInfo> goodsInfos = new ArrayList<GoodSingleInfo>(); // 商品信息

	private PullToRefreshSwipeMenuListView mListView; // 定义ListView
	private RelativeLayout rl_newgood; // 新增商品
	private TextView tv_return; // 返回按钮
	private TextView hint; // 提示
	private EditText et_search_samplelist; // 搜索内容
	private TextView tv_search_samplelist; // 搜索按钮
	private TextView tv_samplelist_send; // 发货界面

	private SwipeMenuCreator creator;
	private GoodListsRes goodListRes = new GoodListsRes(); // 获得商品列表
	/**
	 * Id of the item picked in the swipe menu; it is set just before sendDeleteHttp reads it into
	 * the delete request.
	 */
	private String id;

	/**
	 * Raw response of the most recent request of any kind; each httpPost call replaces it.
	 */
	private String result;
	private HttpPostUtil httpPostUtil = new HttpPostUtil();
	/**
	 * All pages loaded so far; the adapter built in setData wraps this same list object, so
	 * changes here show after notifyDataSetChanged.
	 */
	List<GoodSingleInfo> list = new ArrayList<GoodSingleInfo>(); // 定义数组

	// 定义从服务器获取的数据
	private String user;
	/**
	 * Highest page loaded, starting at 1; onLoad raises it and refresh and search loop from 1 up
	 * to it.
	 */
	private int getpage;
	/**
	 * Page size sent with every list and search request.
	 */
	private int getperpagenum;

	// 定义适配器
	private AppAdapter mAdapter;

	// 定义handler事件
	private Handler mHandler = new Handler();
	/**
	 * Success flag parsed from the last list response, where "1" means success; it is reset to ""
	 * on a parse failure so the equals check still works.
	 */
	private String rs = "";

	// 定义Sharepreference
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_single_sample); // 设置当前的layout界面
		getActionBar().hide(); // 隐藏界面自带的ActionBar

		// 读取sharepreference中的用户信息
		mSharedPreferences = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no user name was saved.
		user = mSharedPreferences.getString("userName", "");

		 mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview_samplelist); // 定义mListView

		// Must run after setContentView, because findViewById only finds views in the inflated
		// layout.
		init(); // 初始化

		// 侧滑中用到
		creator = new SwipeMenuCreator() {

			// Builds a single red delete item 90dp wide, which the menu click listener receives as
			// index 0.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.RED));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// add to menu
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// Set before setData because the first request reads both, asking for page 1 with up to 8
		// items.
		getpage = 1; // 定义取数据页面
		getperpagenum = 8; // 定义取数的个数

		Log.e("user", user);

		setData(); // 加载信息
	}

	/**
	 * 数据的初始化
	 * 
	 * */
	private void init() {
		initView(); // 初始化布局
		initClick(); // 初始化按钮的响应

	}

	/**
	 * 初始化请求的数据
	 * 
	 * */
	private void initHttpQuest(int getpage) {
		// Builds the JSON body by string concatenation and leaves the response in result for
		// setData or the search listener to parse.
		result = httpPostUtil
				.httpPost(
						"{\"m\":\"sample\",\"c\":\"getcloudlist\",\"sender\":" + user + ",\"getpage\":"+getpage+",\"getperpagenum\":"
								+ getperpagenum + "}",
						SampleListActivity.this);
	}

	/**
	 * 初始化布局
	 * 
	 * */
	private void initView() {
		// 获取搜索内容
		et_search_samplelist = (EditText) this
				.findViewById(R.id.et_search_samplelist);

		// 获取搜索文本
		tv_search_samplelist = (TextView) this
				.findViewById(R.id.tv_search_samplelist);

		// 获取ListView
		mListView = (PullToRefreshSwipeMenuListView) this
				.findViewById(R.id.listview_samplelist);
		// 获取新增商品按钮
		rl_newgood = (RelativeLayout) this.findViewById(R.id.rl_newgood);
		// 获得发货界面
		tv_samplelist_send = (TextView) this
				.findViewById(R.id.tv_samplelist_send);
		// 获取当前界面的返回按钮
		tv_return = (TextView) this.findViewById(R.id.tv_return_samplelist);
		// 提示的按钮
		hint = (TextView) this.findViewById(R.id.tv_sample_hint);
	}

	/**
	 * 控件的点击响应事件
	 * 
	 * */
	private void initClick() {
		// 定义listview点击事件
		mListView.setOnItemClickListener(onItemClickListener);
		// 定义发货按钮的响应事件
		tv_samplelist_send.setOnClickListener(this);
		// 定义返回的响应事件
		tv_return.setOnClickListener(this);
		// 定义新增商品的响应事件
		rl_newgood.setOnClickListener(this);
		// 定义搜索按钮的点击事件
		tv_search_samplelist.setOnClickListener(mSearchClickListener);

	}

	/**
	 * 下拉刷新的代码实现
	 * 
	 * */
	@Override
	public void onRefresh() {
		// Runs one second later on the main-thread handler, storing the refresh time as month-day
		// hour:minute text before reloading.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// 保存刷新的时间
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						df.format(new Date()));

				onLoading();
			}
		}, 1000);
	}

	/**
	 * 上拉加载的代码实现
	 * 
	 * */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
			}
		}, 1000);

	}

	/**
	 * 上拉加载数据的实现
	 * 
	 * */
	private void onLoad() {
		// For example, after the first load getpage goes from 1 to 2, and setData fetches page 2
		// and appends it.
		getpage++;
		setData();
	}

	

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SampleListActivity.this,
					SampleSingleActivity.class);
			// Opens the detail screen with the tapped item's id under getId and the fixed pinkId
			// value 9.
			intent.putExtra("getId", ((GoodSingleInfo) mAdapter.getItem(position - 1)).getId());
			intent.putExtra("pinkId", 9);
			startActivity(intent);
		}
	};

	/**
	 * 加载数据
	 * 
	 * */
	private void setData() {

		initHttpQuest(getpage);

		// 判断是否请求成功
		try {
			// A null or unparseable response leaves rs empty, which skips the update but still
			// stops the refresh indicators below.
			rs = BillBean.parseData(result).getRs();
		} catch (Exception e) {
			rs = "";
			e.printStackTrace();
		}

		if (rs.equals("1")) {
			// Appends this page's items to list one by one; goodsInfos keeps only the latest page.
			goodsInfos = GoodListsRes.parseData(result).getList();
			int size = goodsInfos.size();
			for (int i = 0; i < size; i++) {
				list.add(goodsInfos.get(i));
			}

			// The adapter and the swipe menu listener are rebuilt after every successful load,
			// always wrapping the same list.
			mAdapter = new AppAdapter(this, list);
			mListView.setAdapter(mAdapter);

			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			mListView.setXListViewListener(this);

			/**
			 * 侧滑菜单的响应事件
			 * 
			 * 
			 * */

			// set creator
			mListView.setMenuCreator(creator);

			// listener item click event
			mListView
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							switch (index) {
							case 0:
								// delete
								id = ((GoodSingleInfo) mAdapter.getItem(position)).getId();
								sendDeleteHttp();
								// Parses the delete response, because sendDeleteHttp has just
								// overwritten result.
								String mSampleList = GoodListsRes
										.parseData(result).getRs();
								if (mSampleList.equals("1")) {
									Toast.makeText(SampleListActivity.this,
											"删除成功！", Toast.LENGTH_SHORT).show();
									// Removes the row from the adapter's list, then also removes
									// the first entry in list whose id matches.
									mAdapter.goodsInfos.remove(position);
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId().equals(id)) {
											list.remove(i);
											break;
										}
									}
								}
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
					});

			mAdapter.notifyDataSetChanged();

			/**
			 * 加载完成后将listview定位到当前界面
			 * 
			 * */
			mListView.setSelection(mListView.getBottom());

			mHandler = new Handler();

		}

		// 设置刷新的时间
		mListView.setRefreshTime(RefreshTime
				.getRefreshTime(getApplicationContext()));
		// Runs on both success and failure so the pull and load indicators never stay spinning.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * ListView的下拉刷新
	 * 
	 * */
	private void onLoading() {

		// Clears and re-fetches every loaded page; with getpage at 3 this makes three requests and
		// keeps up to 24 items, skipping pages whose list is null.
		list.clear(); // 删除list中的所有内容
		for (int j = 1; j <= getpage; j++) {
			result = httpPostUtil
					.httpPost(
							"{\"m\":\"sample\",\"c\":\"getcloudlist\",\"sender\":"
									+ user + ",\"getpage\":"+j+",\"getperpagenum\":"
									+ getperpagenum + "}",
							SampleListActivity.this);
			// 将服务器上的数据加载进来
			List<GoodSingleInfo> mCloudDeleteListBeen = GoodListsRes
					.parseData(result).getList();
			if (mCloudDeleteListBeen != null) {
				list.addAll(mCloudDeleteListBeen);
			}
		}

		// Needs mAdapter to exist, which only happens after a successful setData has also
		// installed the refresh listener.
		mAdapter.setAdapter(list);

		mListView.setRefreshTime(RefreshTime
				.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();

	}

	/**
	 * ListView的适配器
	 * 
	 * */
	class AppAdapter extends BaseSwipListAdapter {

		/**
		 * Points at either list or the search results, depending on the last setAdapter call.
		 */
		private List<GoodSingleInfo> goodsInfos;

		public AppAdapter(Context context, List<GoodSingleInfo> goodsInfos) {
			this.goodsInfos = goodsInfos;
		}

		public void setAdapter(List<GoodSingleInfo> infos) {
			this.goodsInfos = infos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goodsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new rows are inflated; a recycled row already carries its holder as a tag.
			if (convertView == null) {

				convertView = View.inflate(getApplicationContext(),
						R.layout.listview_samplelist, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			// Shows the first entry of the item's getNum list as the row text.
			holder.tv_sample.setText(goodsInfos.get(position).getNum().get(0));
			return convertView;
		}

		class ViewHolder {
			TextView tv_sample;

			public ViewHolder(View view) {
				tv_sample = (TextView) view.findViewById(R.id.tv_sample);
				// Tagging the row lets getView fetch this holder back through getTag.
				view.setTag(this);
			}
		}
	}

	/**
	 * 将dp转换为px
	 * 
	 * */
	private int dp2px(int dp) {
		// Converts using the screen density; for example, 90dp at density 2.0 gives 180px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 往服务器发送删除信息
	 * 
	 * */
	private void sendDeleteHttp() {

		// Inserts id into the delete body, and the toast below appears whatever the response says.
		result = httpPostUtil.httpPost(
				"{\"m\":\"sample\",\"c\":\"delcloud\", \"id\":" + id + "}",
				SampleListActivity.this);

		Toast.makeText(SampleListActivity.this, "删除成功！", Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return_samplelist: // 返回按钮
			finish();
			break;
		case R.id.tv_samplelist_send: // 发货按钮
			Intent intent = new Intent(SampleListActivity.this,
					SendGoodsActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_newgood: // 新增商品
			// Opens the same detail screen as a row tap, but without an item id.
			ActivityUtil.GoActivity(this, SampleSingleActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts onResume calls; the first resume comes right after onCreate has loaded, so it is not
	 * refreshed again.
	 */
	private int load = 0;
	@Override
	protected void onResume() {
		super.onResume();
		// An empty list retries the first load; otherwise later resumes, such as returning from
		// another screen, reload all pages.
		if (list.size() == 0) {
			setData();
		} else {
			if (load>0) {
				onRefresh();
			}
		}
		load++;
	}

	/**
	 * 输入过滤条件进行查询操作
	 * 
	 * */
	private void search(int getpage) {
		// The search text is escaped with JSONObject.quote before it goes into the body, while
		// user is inserted as it stands.
		String searchStr = et_search_samplelist.getText().toString();
		int mode = 2;
		result = httpPostUtil
				.httpPost(
						"{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":"
								+ user
								+ ",\"num\":"+JSONObject.quote(searchStr)+",\"getpage\":"+getpage+",\"getperpagenum\":"+getperpagenum
								+",\"type\":\"sample\",\"mode\":"+mode+"}",
								SampleListActivity.this);
	}
	
	// 定义搜索的点击事件
		private View.OnClickListener mSearchClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// goodsInfos holds the last parsed page, and the search reuses that list object to
				// collect results for the adapter, leaving list untouched.
				if (goodsInfos != null) {

					goodsInfos.clear(); // 删除所有的内容

					// An empty search box reloads the normal list pages, while any text runs the
					// search request for each loaded page.
					if (et_search_samplelist.length() == 0) {
						for (int i = 1; i <= getpage; i++) {
							initHttpQuest(i);
							List<GoodSingleInfo> mSearchListBeen = GoodListsRes
									.parseData(result).getList();
							// 判断是否请求成功
							String searchRs = BillBean.parseData(result).getRs();
							// Only pages whose rs is "1" add their items, so failed pages are
							// skipped without stopping the loop.
							if (searchRs.equals("1")) {
								goodsInfos.addAll(mSearchListBeen);
							}

							// 判断是否输入有误
							if (i == 1) {
								// Only page 1 decides between the success and error message, and
								// later pages always toast success.
								if (searchRs.equals("1")) {
									Toast.makeText(SampleListActivity.this,
											"搜索完成！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(SampleListActivity.this,
											"输入有误，请返回后再试！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(SampleListActivity.this,
										"搜索完成！", Toast.LENGTH_SHORT).show();
							}
						}
					} else {

						// Uses the same page range as the loaded list, so a search covers as many
						// pages as the user has scrolled through.
						for (int i = 1; i <= getpage; i++) {
							search(i);
							List<GoodSingleInfo> mSearchListBeen = GoodListsRes
									.parseData(result).getList();
							// 判断是否请求成功
							String searchRs = BillBean.parseData(result).getRs();
							if (searchRs.equals("1")) {
								goodsInfos.addAll(mSearchListBeen);
							}

							// 判断是否输入有误
							if (i == 1) {
								if (searchRs.equals("1")) {
									Toast.makeText(SampleListActivity.this,
											"搜索完成！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(SampleListActivity.this,
											"输入有误，请返回后再试！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(SampleListActivity.this,
										"搜索完成！", Toast.LENGTH_SHORT).show();
							}
						}

					}

					// 加载搜索信息
					mAdapter.setAdapter(goodsInfos);
				} else {
					// Reached only when the last parsed page list is null.
					Toast.makeText(SampleListActivity.this, "数据为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

}
