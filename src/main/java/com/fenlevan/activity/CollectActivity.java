/*
 * Shows the signed-in user's favorite folders in a pull-to-refresh list with swipe-to-delete, and
 * lets the user create, search and open them. Every server call stores its response text in the
 * shared result field, and each call is parsed with BillBean or CollectBean at once, so that parse
 * must happen before the next request overwrites result. Loaded pages accumulate in list, while
 * mCollectListBean refers to whichever list the current adapter shows: list itself or a search
 * result. Load-more raises getpage and appends a page, and creating a folder reloads every page
 * loaded so far. Tapping a row either returns the folder id to the caller or opens that folder's
 * contents.
 */
package com.fenlevan.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.BillBean;
import com.fenlevan.bean.CollectBean;
import com.fenlevan.bean.CollectListBean;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.util.RefreshTime;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollectActivity extends Activity implements IXListViewListener {
	/**
	 * Holds the body of the latest server response; post, delete and the create dialog all
	 * overwrite it and read it back right after their own request.
	 */
	private String result = "";
	/**
	 * Once an adapter exists, this is the list that adapter shows; it stays null until a page has
	 * loaded with rs "1", which the search handler checks.
	 */
	private List<CollectListBean> mCollectListBean = null;
	/**
	 * Collects every loaded page in order; it is appended to, cleared or trimmed but never
	 * replaced.
	 */
	List<CollectListBean> list = new ArrayList<CollectListBean>();
	private CollectAdapter mCollectAdapter;
	private HttpPostUtil httpPostUtil = new HttpPostUtil();
	private SharedPreferences mSharedPreferences;
	/**
	 * Assigned only after a successful load, so onRefresh and onLoadMore, which post to it, rely
	 * on such a load having happened first.
	 */
	private Handler handler;
	/**
	 * Page number sent in the getlist request, starting at 1; onLoad raises it by one before each
	 * load-more fetch.
	 */
	private int getpage;
	private int getperpagenum;
	private int size;
	/**
	 * Id of the folder being deleted, taken from the swiped row just before delete() puts it into
	 * the request.
	 */
	private String id;
	private String user;
	private String rs;
	private TextView back;
	private TextView newCollect;
	private TextView hint;
	private PullToRefreshSwipeMenuListView mCollectList;
	private SwipeMenuCreator creator;
	private EditText et_search_mycollect;
	private TextView tv_search_mycollect;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_collect);
		mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		init();

		// The menu holds one red item, so the click listeners only handle index 0.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				// dp2px keeps the button the same physical width on screens of different density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);

			}

		};
		// 获取用户id
		getpage = 1;
		getperpagenum = 8;
		user = mSharedPreferences.getString("userName", "");
		Log.e("user", user);

		// Runs only after user, getpage and getperpagenum are set, because post() puts them into
		// the request.
		setData();
	}

	/**
	 * Fetches the current page, appends its rows to list and rebuilds the adapter and list-view
	 * wiring; each load-more call repeats all of this for a new adapter. A parse exception is
	 * printed and stops the method partway through.
	 */
	private void setData() {
		// post请求返回响应
		post();

		try {
			// 解析rs
			rs = BillBean.parseData(result).getRs();
			// Any code other than "1" skips the append and the wiring, but the refresh and
			// load-more indicators below are still stopped.
			if (rs.equals("1")) {
				// 传递jsonstring进行解析，返回实体类
				mCollectListBean = CollectBean.parseData(result).getList();
				int size = mCollectListBean.size();

				for (int i = 0; i < size; i++) {
					list.add(mCollectListBean.get(i));
				}
				// Building the adapter repoints mCollectListBean at list, so from here on the rows
				// just parsed are reached through list.
				mCollectAdapter = new CollectAdapter(this, list);
				
				mCollectList.setPullLoadEnable(true);
				mCollectList.setXListViewListener(this);
				mCollectList.setPullRefreshEnable(true);
				mCollectList.setMenuCreator(creator);
				
				mCollectList.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						switch (index) {
						case 0:

							// The swipe-menu position is the shown row's data index.
							id = mCollectListBean.get(position).getId();
							Log.e("id", id);

							delete();

							// Parses the delete response that delete() just stored in result; only
							// rs "1" removes the row locally, and the adapter is notified either
							// way.
							if (CollectBean.parseData(result).getRs().equals("1")) {

								// remove(position) returns the removed bean, which is then taken
								// out of list as well, so a filtered search view and the full list
								// both lose it.
								list.remove(mCollectListBean.remove(position));
								// When the server message is "no result!", the empty hint replaces
								// the list.
								if (BillBean.parseData(result).getMsg().equals("no result!")) {
									hint.setVisibility(View.VISIBLE);
									mCollectList.setVisibility(View.GONE);
								}
							}

							mCollectAdapter.notifyDataSetChanged();
							break;

						}

					}
				});

				mCollectList.setAdapter(mCollectAdapter);

				// 设置ListView显示刷新到最后一行
				mCollectList.setSelection(mCollectList.getBottom());
				mCollectAdapter.notifyDataSetChanged();
				handler = new Handler();
				
			}
			mCollectList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
			mCollectList.stopRefresh();
			mCollectList.stopLoadMore();
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	private void init() {
		initView();
		initClick();
	}

	private void initClick() {
		back.setOnClickListener(mBackClickListener);
		newCollect.setOnClickListener(mNewCollectClickListener);
		mCollectList.setOnItemClickListener(mItemClickListener);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.tv_back_collect);
		newCollect = (TextView) findViewById(R.id.tv_new_collect);
		mCollectList = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_collect);
		hint = (TextView) findViewById(R.id.tv_collect_hint);
		et_search_mycollect=(EditText)findViewById(R.id.et_search_mycollect);
		tv_search_mycollect=(TextView)findViewById(R.id.tv_search_mycollect);
		
		tv_search_mycollect.setOnClickListener(mSearchClickListener);	
	}

	/**
	 * Every method reads the activity field mCollectListBean rather than a field of its own, so
	 * building any new adapter changes what older instances report too.
	 */
	class CollectAdapter extends BaseAdapter {
		private Context context;

		public CollectAdapter(Context context, List<CollectListBean> mCollectList) {
			this.context = context;
			// The constructor also repoints the activity's mCollectListBean at the list it is
			// given. Item clicks and the adapter itself read that field, so after a search they
			// read the filtered list rather than list.
			mCollectListBean = mCollectList;
		}

		@Override
		public int getCount() {
			return mCollectListBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mCollectListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the layout is inflated
			// and its TextView looked up only once per row view.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_list_collect, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_list_collect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(mCollectListBean.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			private TextView title;
		}

	}

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener mNewCollectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showConstructionDialog();
		}
	};
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String collectString = getIntent().getStringExtra("collectString");
			// When started with the extra collectString set to "collectString", the activity works
			// as a picker: it hands the tapped folder's id back as collectId with RESULT_OK and
			// closes.
			if ("collectString".equals(collectString)) {
				Intent intent = new Intent();
				// Click positions here are one more than the data index, unlike swipe-menu
				// positions, so position - 1 is used.
				intent.putExtra("collectId", mCollectListBean.get(position - 1).getId());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				String sampleId = mCollectListBean.get(position - 1).getId();
				String sampleTitle = mCollectListBean.get(position - 1).getTitle();

				Intent intent = new Intent(CollectActivity.this, CollectStorageActivity.class);
				// 传递标题给收藏夹页面
				intent.putExtra("collectTitle", sampleTitle);
				intent.putExtra("collectId", sampleId);
				startActivity(intent);
			}
		}
	};

	private void post() {
		// The request is built by concatenation; with getpage 2 it carries
		// "getpage":2,"getperpagenum":8, and user and the numbers appear without quotes.
		result = httpPostUtil
				.httpPost("{\"m\":\"favorite\",\"c\":\"getlist\",\"sender\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", CollectActivity.this);

	}

	private void delete() {
		// Shares result with post(), so the caller must parse the delete response before sending
		// any other request.
		result = httpPostUtil.httpPost("{\"m\":\"favorite\",\"c\":\"dellist\",\"sender\":" + user + ",\"id\":" + id + "}", CollectActivity.this);
	}

	/**
	 * Asks for a title and sends a savelist request when confirmed; the cancel button only closes
	 * the dialog.
	 */
	protected void showConstructionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_collect, null);// :获得对话框的样式转化成view对象
		builder.setView(contentView);// 将样式添加到这个对话框中
		final EditText et_collect_dialog = (EditText) contentView.findViewById(R.id.et_collect_dialog);
		builder.setNegativeButton("取消", null);// 不写监听就是默认
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newTitle = et_collect_dialog.getText().toString();
				// 标题按JSON字符串转义后再拼接
				result = httpPostUtil.httpPost("{\"m\":\"favorite\",\"c\":\"savelist\",\"sender\":" + user + ",\"title\":" + JSONObject.quote(newTitle) + "}", CollectActivity.this);
				// rs "1" means saved, "2" a duplicate title, and anything else a failure; each
				// gets its own toast except a save that takes the reload path.
				String newTitleRs = BillBean.parseData(result).getRs();
				if (newTitleRs.equals("1")) {
					if (list != null) {
						Log.e("size", "" + list.size());
						if (list.size() != 0) {
							// After a save, a non-empty list is cleared and refilled from post(),
							// one page at a time up to the current getpage.
							list.clear();

							//新建一个收藏后更新listview并刷新
							int lastPage = getpage;
							// With getpage 3 this posts pages 1, 2 and 3 into the cleared list;
							// the loop ends with getpage at 4, so the next line restores it to 3.
							for (getpage = 1; getpage <= lastPage; getpage++) {
								post();
								List<CollectListBean> mCollectNewListBeen;
								mCollectNewListBeen = CollectBean.parseData(result)
										.getList();
								Log.e("mCollectDeleteListBeen", ""
										+ (mCollectNewListBeen == null ? 0 : mCollectNewListBeen.size()));

								if (mCollectNewListBeen != null) {
									list.addAll(mCollectNewListBeen);
								}
							}
							getpage = lastPage;
							mCollectAdapter.notifyDataSetChanged();
						} else {
							
							// With no rows shown yet, one page is fetched and, if it has rows, the
							// list view is wired the same way setData does it.
							post();
							List<CollectListBean> mCollectNewListBeen;
							mCollectNewListBeen = CollectBean.parseData(result)
									.getList();
							Log.e("mCollectDeleteListBeen", ""
									+ (mCollectNewListBeen == null ? 0 : mCollectNewListBeen.size()));
							if (mCollectNewListBeen != null) {
								list.addAll(mCollectNewListBeen);
								
								mCollectAdapter=new CollectAdapter(CollectActivity.this, list);
								
								mCollectList.setPullLoadEnable(true);
								mCollectList.setXListViewListener(CollectActivity.this);
								mCollectList.setPullRefreshEnable(true);
								mCollectList.setMenuCreator(creator);
								
								mCollectList.setOnMenuItemClickListener(new OnMenuItemClickListener() {

									@Override
									public void onMenuItemClick(int position, SwipeMenu menu, int index) {
										switch (index) {
										case 0:

											id = mCollectListBean.get(position).getId();
											Log.e("id", id);

											delete();

											if (CollectBean.parseData(result).getRs().equals("1")) {

												// As in setData, the bean removed from the shown
												// list is also removed from list.
												list.remove(mCollectListBean.remove(position));
												if (BillBean.parseData(result).getMsg().equals("no result!")) {
													hint.setVisibility(View.VISIBLE);
													mCollectList.setVisibility(View.GONE);
												}
											}

											mCollectAdapter.notifyDataSetChanged();
											break;

										}

									}
								});

								mCollectList.setAdapter(mCollectAdapter);

								// 设置ListView显示刷新到最后一行
								mCollectList.setSelection(mCollectList.getBottom());
								mCollectAdapter.notifyDataSetChanged();
								handler = new Handler();
								
								mCollectList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
								mCollectList.stopRefresh();
								mCollectList.stopLoadMore();
							} else if (mCollectAdapter != null) {
								mCollectAdapter.notifyDataSetChanged();
							}

							// The list is made visible again because an earlier delete may have
							// hidden it behind the empty hint.
							hint.setVisibility(View.GONE);
							mCollectList.setVisibility(View.VISIBLE);

							// 下拉刷新
							onRefresh();
							
							Toast.makeText(CollectActivity.this, "创建成功！", Toast.LENGTH_SHORT).show();
						}
					}

				} else if (newTitleRs.equals("2")) {
					Toast.makeText(CollectActivity.this, "标题重复，请重新创建！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CollectActivity.this, "创建失败，请重试！", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();

			}
		});

		builder.create().show();
	}

	private int dp2px(int dp) {
		// Scales by the screen density and truncates; at density 2.0, 90 dp becomes 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Each load-more request advances one page, and setData appends that page to list.
	 */
	private void onLoad() {

		getpage++;
		setData();

	}

	@Override
	public void onRefresh() {

		// After one second, records the current time, notifies the adapter and stops the
		// indicators; it does not request data again.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Month-day and 24-hour time, which setData and onloading later show as the last
				// refresh time.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
				mCollectAdapter.notifyDataSetChanged();

				onloading();

			}

		}, 1000);

	}

	@Override
	public void onLoadMore() {

		// The one-second delay leaves the load-more indicator showing before the next page is
		// fetched.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				onLoad();

			}

		}, 1000);

	}

	/**
	 * Shows the stored refresh time and stops both indicators so the list can take another pull.
	 */
	private void onloading() {
		mCollectList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mCollectList.stopRefresh();
		mCollectList.stopLoadMore();
	}
	
	private View.OnClickListener mSearchClickListener=new View.OnClickListener() {
		// Kept on the listener between clicks and reset at the start of each click.
		private List<CollectListBean> newCollectListBean;
		@Override
		public void onClick(View v) {
			if(newCollectListBean!=null){
				newCollectListBean=null;
			}
			if(mCollectListBean != null){
				// length() counts untrimmed characters, so input of only spaces takes this branch
				// and searches for an empty title.
				if(et_search_mycollect.length()!=0){
					newCollectListBean = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						String searchTitle = et_search_mycollect.getText().toString().trim();
						// Match is exact and case-sensitive on the trimmed text; with titles
						// "Work" and "Home", input " Home " yields one row, and break keeps only
						// the first match.
						if(searchTitle.equals(list.get(i).getTitle())){
							newCollectListBean.add(list.get(i));
							Toast.makeText(CollectActivity.this, "搜索完成！", Toast.LENGTH_SHORT).show();
							break;
						}				
					}
					if(newCollectListBean.size()==0){
						Toast.makeText(CollectActivity.this, "输入有误，请返回后再试！", Toast.LENGTH_SHORT).show();
					}
					// A search with no match still installs an adapter, so the list shows no rows
					// instead of the earlier ones.
					mCollectAdapter = new CollectAdapter(CollectActivity.this, newCollectListBean);
					mCollectList.setAdapter(mCollectAdapter);
				}else {
					
					// An empty search box restores the full list of loaded folders.
					mCollectAdapter = new CollectAdapter(CollectActivity.this, list);
					mCollectList.setAdapter(mCollectAdapter);
				}
				
			}else{
				Toast.makeText(CollectActivity.this, "数据为空！", Toast.LENGTH_SHORT).show();
			}
			
		}
	};

}
