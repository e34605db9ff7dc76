/*
 * Shows the logged-in user's sample records as a paged, pull-to-refresh list and lets the user
 * check rows to delete them, send them together, or save them as favorites. Each request goes
 * through HttpPostUtil as a hand-built JSON command string, and its reply is read right away from
 * the result field. setData fetches the page held in getpage and appends its rows to the shared
 * list, which the adapter, the checkbox listeners and getIdList all read. Refresh and load-more
 * both wait one second on mHandler, then advance the page and call setData again. Collect opens
 * CollectActivity, and the favorite is posted only when that activity returns.
 */
package com.fenlevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.BillBean;
import com.fenlevan.bean.GoodListsRes;
import com.fenlevan.bean.GoodSingleInfo;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.SendContactBean;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.util.RefreshTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ShowToast")
public class SendGoodsActivity extends Activity implements View.OnClickListener, IXListViewListener{
	
	/**
	 * Request code for CollectActivity; onActivityResult acts only when this code comes back with
	 * RESULT_OK.
	 */
	public static final int REQUSET = 7;

	private TextView tv_return;
	private PullToRefreshSwipeMenuListView mListView;
	private BaseAdapter myGoodsAdapter;
	private LinearLayout ll_sample_delet,ll_sample_select,ll_sample_collect,ll_sample_send;
	private List<GoodSingleInfo> goodsInfos = new ArrayList<GoodSingleInfo>();
	private HttpPostUtil httpPostUtil = new HttpPostUtil();
	/**
	 * Written by every request and read straight after it, so each parse must follow the request
	 * whose reply it expects.
	 */
	private String result;//用于接受HTTP post返回值
	private TextView hint;
	/**
	 * Page number starting at 1; onLoad raises it before each fetch, and delete reloads pages 1
	 * through this value.
	 */
	private int getpage;
	private int getperpagenum;//获得每页的数量
	private SharedPreferences mSharedPreferences;
	private String user;
	private Handler mHandler;
	private String id;
	private String rs;
	/**
	 * Every loaded row across pages, with each row's checked flag; the adapter wraps this same
	 * list object, so changes show after notifyDataSetChanged.
	 */
	private List<GoodSingleInfo> list = new ArrayList<GoodSingleInfo>();
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sendgoods);
		this.getActionBar().hide();
		// The stored user name is sent as the sender in every list and favorite request.
		mSharedPreferences = this.getSharedPreferences("userInfo",MODE_PRIVATE);
		user = mSharedPreferences.getString("userName", "");
		
		// 实例化SwipeMenuListView & 设置数据
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview_samplelist);
               
        init();
        // Set after init and before setData, so the first request asks for page 1 with 8 rows.
        getpage = 1;
        getperpagenum = 8;
		setData();
	}
	


	private void init() {		
		initView();
		initClick();
	}

	private void initView() {
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview_samplelist);
		tv_return = (TextView) findViewById(R.id.tv_return_sendgoods);
		ll_sample_select = (LinearLayout) findViewById(R.id.ll_sample_select);
		ll_sample_send = (LinearLayout) findViewById(R.id.ll_sample_send);
		ll_sample_delet = (LinearLayout) findViewById(R.id.ll_sample_delet);
		ll_sample_collect = (LinearLayout) findViewById(R.id.ll_sample_collect);
		hint = (TextView) findViewById(R.id.tv_sample_hint);
	}

	private void initClick() {
		ll_sample_select.setOnClickListener(this);
		ll_sample_send.setOnClickListener(this);
		ll_sample_delet.setOnClickListener(this);
		ll_sample_collect.setOnClickListener(this);
		tv_return.setOnClickListener(this);
	}
	
       
    @Override
    public void onRefresh() {
        // After one second the refresh time is stamped and onLoad runs, which advances the page,
        // so a pull-down also appends the next page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This label is saved through RefreshTime and read back in setData to show beside
                // the list.
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);        
       
    }
 
    private void onLoad() {
    	// For example, after the first load getpage goes from 1 to 2, and setData requests page 2
    	// and appends up to 8 rows.
    	getpage++;
    	setData();
    }
       
	private void setData() {//加载数据
		this.initHttpQuest();
		// An rs of "1" marks success; with any other value the list is left as it was, and the
		// indicators below still stop.
		rs = BillBean.parseData(result).getRs();
		if (rs.equals("1")) {
			goodsInfos = (List<GoodSingleInfo>) GoodListsRes.parseData(result).getList();
			
			int size = this.goodsInfos.size();  //获取当前的item的长度
	        
			// Rows are appended, not replaced, so list keeps every page while goodsInfos holds
			// only the latest one.
			for (int i = 0; i < size; i++) {
				list.add(this.goodsInfos.get(i));
			}
				
			// Each successful load builds a new adapter over the same list and sets the pull flags
			// and listener again.
			myGoodsAdapter = new MyGoodsAdapter(list);
			 
			mListView.setAdapter(myGoodsAdapter);
			// 设置允许刷新
	        mListView.setPullRefreshEnable(true);
	        // 设置允许加载更多
	        mListView.setPullLoadEnable(true);
	        // 设置监听器
	        mListView.setXListViewListener(this);
			myGoodsAdapter.notifyDataSetChanged();//数据的更新UI
			
			// mHandler is created here, only after a successful load; onRefresh and onLoadMore
			// post their delayed work to it.
			mHandler = new Handler();
		}
		// These run whatever rs was, so the refresh and load-more indicators stop after every
		// fetch.
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//返回
		case R.id.tv_return_sendgoods:
			finish();
			break;
		//选择	
		case R.id.ll_sample_select:
			if (this.list.isEmpty()) {
				break;
			}
			// The first row decides the toggle: if it is checked every row is cleared, otherwise
			// every row is checked. For example, [checked, unchecked] becomes [unchecked,
			// unchecked].
			GoodSingleInfo sendGoodSDao = this.list.get(0);//获得次商品的信息
			if (sendGoodSDao.isChecked()) {
				for (int i = 0; i < this.list.size(); i++) {
					this.list.get(i).setChecked(false);
				}
			} else {
				for (int i = 0; i < this.list.size(); i++) {
					this.list.get(i).setChecked(true);
				}
			}
			myGoodsAdapter.notifyDataSetChanged();
			break;
		//收藏
		case R.id.ll_sample_collect:
			// The ids are not put in the intent; onActivityResult works them out again from the
			// checks present when CollectActivity returns.
			List<Integer> collectList = getIdList();			
			if (collectList == null || collectList.size() == 0) {
				Toast.makeText(this, "请选择单号哦", Toast.LENGTH_SHORT).show();
			} else {
				Intent collectIntent = new Intent(this,CollectActivity.class);
				collectIntent.putExtra("collectString", "collectString");
				startActivityForResult(collectIntent, REQUSET);
			}
			break;
		
		//多发
		case R.id.ll_sample_send:
			List<Integer> idList = getIdList();
			if (idList == null || idList.size() == 0) {
				Toast.makeText(this, "请选择单号哦", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(SendGoodsActivity.this, SendContactActivity.class);
				// The checked ids, the sender and the commands "multisend" and "sample" go to
				// SendContactActivity in the extra "mostSend".
				SendContactBean sendContactBean = new SendContactBean();				
				sendContactBean.setId(this.getIdList());
				sendContactBean.setSender(user);				
				sendContactBean.setC("multisend");
				sendContactBean.setM("sample");
				intent.putExtra("mostSend", sendContactBean);
				startActivity(intent);
				
			}
			break;
		//删除		
		case R.id.ll_sample_delet:
			List<Integer> deletList;
			deletList = getIdList();
			getCheckedIdList();
			if (deletList == null || deletList.size() == 0) {
				Toast.makeText(this, "请选择单号哦", Toast.LENGTH_SHORT).show();
			} else {
                // A successful delete rebuilds the list from scratch. It is cleared, then pages 1
                // through getpage are fetched again, so the same depth stays loaded. With getpage 3
                // and 8 per page, that is three requests and up to 24 rows.
				this.sendDeleteHttp(deletList);
				// With any rs other than "1" the list stays as it was, but the adapter is still
				// notified below.
				if (BillBean.parseData(result).getRs().equals("1")) {
					list.clear();
					for (int j= 1; j <=getpage;j++) {
						result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"getcloudlist\",\"sender\":" + user + ",\"getpage\":" + j 
								+ ",\"getperpagenum\":" + getperpagenum + "}", SendGoodsActivity.this);
			        	List<GoodSingleInfo> mCloudDeleteListBeen = GoodListsRes.parseData(result).getList();
			        	Toast.makeText(SendGoodsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
			        	if (mCloudDeleteListBeen != null) {
			        		list.addAll(mCloudDeleteListBeen);
			        	}
		
				}
					
			}
				
				myGoodsAdapter.notifyDataSetChanged();
			}
			
			break;
		}
	}
	/**
	 * @Description 初始化HTTP请求
	 */
	private void initHttpQuest() {
		// The body is built by joining strings; page 2 with 8 per page sends getpage 2 and
		// getperpagenum 8.
		result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"getcloudlist\",\"sender\":" + user + ",\"getpage\":" + getpage 
				+ ",\"getperpagenum\":" + getperpagenum + "}", this);		
	}

	private void sendDeleteHttp(List<Integer> dList) {
		// The ids are joined with List.toString, so [3, 7] appears as a JSON array.
		result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"delcloudmlist\", \"id\":" + dList + "}", this);
	
	}
	
	
	/**
	 * Shows, for each row, the first entry of its num list and its checked state, reading straight
	 * from the list passed to the constructor.
	 */
	private class MyGoodsAdapter extends BaseAdapter {

		private List<GoodSingleInfo> goodsInfos;

		public MyGoodsAdapter(List<GoodSingleInfo> goodsInfos) {
			this.goodsInfos = goodsInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goodsInfos == null ? 0 : goodsInfos.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Views are inflated only when no recycled view is given; the holder is kept in the
			// view's tag so later binds skip findViewById.
			GoodSingleInfo sendGoodSDao = this.goodsInfos.get(position);
			if (convertView == null) {
				holder = new ViewHolder();				
				convertView = View.inflate(SendGoodsActivity.this, R.layout.listview_goodsend, null);
				holder.tv_goodstitle = (TextView) convertView.findViewById(R.id.tv_goodstitle);
				holder.rl_goods = (RelativeLayout) convertView.findViewById(R.id.rl_goods);
				holder.cb_good = (CheckBox) convertView.findViewById(R.id.cb_good);
				
				final ViewHolder finalHolder = holder;
				// The listener is attached once per inflated view and finds its row through the
				// checkbox tag, not through the position captured here.
				holder.cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						GoodSingleInfo goodSDao = (GoodSingleInfo) finalHolder.cb_good.getTag();
						goodSDao.setChecked(buttonView.isChecked());
					}
				});	
				convertView.setTag(holder);
				// The tag is set again on every bind, so a recycled checkbox writes into the row
				// it now shows.
				holder.cb_good.setTag(sendGoodSDao);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.cb_good.setTag(sendGoodSDao);
			}//根据id给这个listview设置内容
			holder.tv_goodstitle.setText("" + sendGoodSDao.getNum().get(0));		
			// Setting the state may fire the listener; the tag already points to this row, so it
			// only writes the same value back.
			holder.cb_good.setChecked(sendGoodSDao.isChecked());
			return convertView;
		}
	}
		private class ViewHolder {
			protected TextView tv_goodstitle;
			protected RelativeLayout rl_goods;
			protected CheckBox cb_good;
		}

		/***
		 * 取得选中项的ID列表
		 * @return 返回一个ListInteger
		 */
		private List<Integer> getIdList() {
			// Ids are collected in list order and parsed with Integer.parseInt, which throws
			// NumberFormatException on a non-numeric id.
			List<Integer> idList = new ArrayList<Integer>();//定义接收id的List
			for (int i = 0; i < list.size(); i++) {
				GoodSingleInfo goodInfo = list.get(i);
				if(goodInfo.isChecked()) {
					String idString = goodInfo.getId();
					int id = Integer.parseInt(idString);
					idList.add(id);
				}
			}
			return idList;
		}

		private List<Integer> getCheckedIdList() {	
			// Collects positions, not ids: rows 0 and 2 checked give [0, 2].
			List<Integer> checkedId = new ArrayList<Integer>();//定义接收选中位置的List
			for (int i = 0; i < list.size(); i++) {
				GoodSingleInfo goodInfo = list.get(i);
				if(goodInfo.isChecked()) {
					checkedId.add(i);
				}
			}
			return checkedId;
		}
		
		private List<GoodSingleInfo> getGoodList() {	
			List<GoodSingleInfo> GoodsInfoList = new ArrayList<GoodSingleInfo>();//定义接收的List
			for (int i = 0; i < list.size(); i++) {
				GoodSingleInfo goodInfo = list.get(i);
				if(goodInfo.isChecked()) {
					GoodsInfoList.add(goodInfo);
				}
			}
			return GoodsInfoList;
		}		
		/**
		 * CollectActivity回调之后，把选中的单号提交收藏到服务器
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The favorite id comes back in the extra "collectId" and is parsed as an int, and the
			// checked ids are read again at this point.
			if (requestCode == REQUSET && resultCode == RESULT_OK) {
				List<Integer> moreList = getIdList();
				String favoriteId = data.getStringExtra("collectId"); 
				int id = Integer.parseInt(favoriteId);
				
				// The reply to this post is not stored in result, and the success toast is shown
				// right after it.
				httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"savefavoritelist\",\"sender\":" + user + ",\"favorite\":" + id 
						+ "," + "\"id\":" + moreList + "}", this);				
				Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
			}

		}
		private RequestCallBack<Object> resultCallBack = new RequestCallBack<Object>() {
				
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String json = (String) responseInfo.result;
				Gson gson = new Gson();
				ReturnJsonBean deleteResult = gson.fromJson(json, ReturnJsonBean.class);
				if (deleteResult.getRs() == 1) {
					Toast.makeText(SendGoodsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SendGoodsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(SendGoodsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

			}
		};	
	
		
	}
