/*
 * Shows one kind of saved favorite for the signed-in user, fetched from a server page by page
 * through JSON POST calls. The intent extra mSign ("1" to "4") picks the module or type named in
 * every request, the title, the row icon and the screen a tap opens. Each network method writes
 * its reply into the shared field result, and the caller parses that reply right after the call,
 * so a reply must be read before the next request replaces it. setData appends each page to list
 * and rebinds the adapter over it. Pull-to-refresh, load-more, search, swipe-delete and delete-all
 * all read and change that same list.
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
import android.os.StrictMode;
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

/**
 * Implements IXListViewListener so the list view calls onRefresh and onLoadMore when the user
 * pulls down or up.
 */
public class CollectItemActivity extends Activity implements IXListViewListener {

    /**
     * Holds the raw reply of the most recent httpPost. It starts as an empty string so the log in
     * post still has a non-null value when mSign matches no branch.
     */
    private String result = "";
    private TextView back;
    private String user;
    /**
     * Taken from the intent and compared with "1" to "4" everywhere. Any other value makes every
     * branch skip, so no request is sent and no icon is set.
     */
    private String mSign;
    /**
     * Sent as the "id" field of every list request.
     */
    private String collectId;
    /**
     * Status of the last list page. Only "1" lets setData bind rows.
     */
    private String rs;
    private PullToRefreshSwipeMenuListView mCollectList;
    private TextView tv_cloud_title;
    private TextView hint;
    private Handler mHandler;
    private CloudListAdapter mCloudListAdapter;
    private EditText et_search_collect;
    private TextView tv_search_collect;
    private SwipeMenuCreator creator;
    /**
     * getpage is the 1-based number of the next page to fetch, and it is also the upper bound of
     * the search loop. getperpagenum is the page size, set to 8 in onCreate.
     */
    private int getpage, getperpagenum;
    private int size;
    /**
     * Id of the row last tapped or swiped. delete() sends this value.
     */
    private String id;
    private TextView delete;
    /**
     * After the first successful page, the adapter constructor points this field at list, so the
     * two names refer to the same rows. Item clicks, search and the adapter all read through this
     * field.
     */
    private List<CloudListBean> mCloudListBean = null;
    private HttpPostUtil httpPostUtil = new HttpPostUtil();
    /**
     * Collects the rows of every page loaded so far. Refresh and delete-all empty it.
     */
    List<CloudListBean> list = new ArrayList<>();

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Subtracts one from the reported position because this code treats position 0 as a non-data
     * row. The first bean therefore arrives as position 1.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCloudListAdapter.notifyDataSetChanged();
            CloudListBean cloudListBean = mCloudListBean.get(position - 1);
            CollectItemActivity.this.id = cloudListBean.getId();
            // The record kind decides the target screen. Every target receives the row's id under
            // the key "collectId".
            if (mSign.equals("1")) {
                Intent intent = new Intent(CollectItemActivity.this, SampleSingleActivity.class);
                intent.putExtra("collectId", CollectItemActivity.this.id);
                startActivity(intent);
            } else if (mSign.equals("2")) {
                Intent intent = new Intent(CollectItemActivity.this, SampleSendActivity.class);
                intent.putExtra("collectId", CollectItemActivity.this.id);
                startActivity(intent);
            } else if (mSign.equals("3")) {
                Intent intent = new Intent(CollectItemActivity.this, NewSampleActivity.class);
                intent.putExtra("collectId", CollectItemActivity.this.id);
                startActivity(intent);
            } else if (mSign.equals("4")) {
                Intent intent = new Intent(CollectItemActivity.this, SamplePinkActivity.class);
                intent.putExtra("collectId", CollectItemActivity.this.id);
                startActivity(intent);
            }
        }
    };

    /**
     * Rebuilds the rows for pages 1 through getpage. An empty box re-fetches the plain favorites
     * list, and any text runs the server search instead. Clearing mCloudListBean also empties
     * list, because the two refer to the same rows. Each page's reply is parsed at once from
     * result, and only pages whose rs is "1" are appended.
     */
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Still null when no page has ever returned rs "1", because that is the only time the
            // adapter rebinds it.
            if (mCloudListBean != null) {
                mCloudListBean.clear();
                if (et_search_collect.length() == 0) {
                    for (int i = 1; i <= getpage; i++) {
                        post(i);
                        List<CloudListBean> mSearchListBeen = CloudBean.parseData(result).getList();
                        String searchRs = BillBean.parseData(result).getRs();
                        if (searchRs.equals("1")) {
                            mCloudListBean.addAll(mSearchListBeen);
                        }
                        // The condition is false only when page 1 fails. Every other page shows
                        // the completion toast, so with getpage 3 and page 1 succeeding, "done"
                        // appears three times.
                        if (!(i == 1 && !searchRs.equals("1"))) {
                            Toast.makeText(CollectItemActivity.this, "搜索完成！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CollectItemActivity.this, "输入有误，请返回后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    for (int i = 1; i <= getpage; i++) {
                        search(i);
                        List<CloudListBean> mSearchListBeen = CloudBean.parseData(result).getList();
                        String searchRs = BillBean.parseData(result).getRs();
                        if (searchRs.equals("1")) {
                            mCloudListBean.addAll(mSearchListBeen);
                        }
                        if (!(i == 1 && !searchRs.equals("1"))) {
                            Toast.makeText(CollectItemActivity.this, "搜索完成！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CollectItemActivity.this, "输入有误，请返回后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                mCloudListAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(CollectItemActivity.this, "数据为空！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only the confirm button calls sendDeleteRequest. The cancel button has a null listener, so
     * it just dismisses the dialog.
     */
    private View.OnClickListener mDeleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CollectItemActivity.this);
            builder.setTitle("全部删除?");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendDeleteRequest();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    };

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the thread policy with one that only logs. The synchronous httpPost calls made
        // on the UI thread are then logged instead of refused.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        this.getActionBar().hide();
        // The user name defaults to "" when it was never saved. It is joined into request JSON
        // without quotes, so it has to be a valid JSON literal on its own.
        mSharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        user = mSharedPreferences.getString("userName", "");

        // The layout must be set before init, because init looks up views with findViewById.
        setContentView(R.layout.item_collect);
        Intent intent = getIntent();
        mSign = intent.getStringExtra("mSign");
        collectId = intent.getStringExtra("collectId");
        mSharedPreferences = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);

        init();

        // Builds a single red "delete" item 90 dp wide. Because it is the only item,
        // onMenuItemClick receives it as index 0.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // Both values must be set before setData, because post reads them. The creator must also
        // exist by then, since setData installs it on the list.
        getpage = 1;
        getperpagenum = 8;

        Log.e("user", user);
        setData();
    }

    /**
     * Views are looked up before listeners are attached to them.
     */
    private void init() {
        initView();
        initClick();
    }

    private void initClick() {
        delete.setOnClickListener(mDeleteOnClickListener);
        back.setOnClickListener(mBackClickListener);
        mCollectList.setOnItemClickListener(mItemClickListener);
        tv_search_collect.setOnClickListener(mSearchClickListener);
    }

    private void initView() {
        delete = (TextView) findViewById(R.id.tv_deleteall_collect);
        et_search_collect = (EditText) findViewById(R.id.et_search_collect);
        tv_search_collect = (TextView) findViewById(R.id.tv_search_collect);
        back = (TextView) findViewById(R.id.tv_back_cloud_item);
        mCollectList = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_cloud_item);
        tv_cloud_title = (TextView) findViewById(R.id.tv_cloud_title);
        hint = (TextView) findViewById(R.id.tv_cloud_hint);
    }

    /**
     * Builds the favorites-list request for the current kind and sets the title to match. The
     * parameter shadows the field, so callers choose the page. For example, user "12", collectId
     * "5" and page 2 give
     * {"m":"sample","c":"getfavoritelist","sender":12,"id":5,"getpage":2,"getperpagenum":8}.
     */
    private void post(int getpage) {
        if (mSign.equals("1")) {
            tv_cloud_title.setText("样品单");
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"sample\",\"c\":\"getfavoritelist\",\"sender\":"
                                    + user + ",\"id\":" + collectId
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + "}", CollectItemActivity.this);
        } else if (mSign.equals("2")) {
            tv_cloud_title.setText("发货单");
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"invoice\",\"c\":\"getfavoritelist\",\"sender\":"
                                    + user + ",\"id\":" + collectId
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + "}", CollectItemActivity.this);
        } else if (mSign.equals("3")) {
            tv_cloud_title.setText("换货单");
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"exchange\",\"c\":\"getfavoritelist\",\"sender\":"
                                    + user + ",\"id\":" + collectId
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + "}", CollectItemActivity.this);
        } else if (mSign.equals("4")) {
            tv_cloud_title.setText("配货单");
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"distribution\",\"c\":\"getfavoritelist\",\"sender\":"
                                    + user + ",\"id\":" + collectId
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + "}", CollectItemActivity.this);
        }
        Log.e("result=", result);
    }

    /**
     * Kind "1" calls delsample with both sender and id. Kinds "2" to "4" share delsingle, which
     * sends only the id. The swipe handler parses the reply left in result.
     */
    private void delete() {
        if (mSign.equals("1")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"favorite\",\"c\":\"delsample\",\"sender\":"
                                    + user + ",\"id\":" + id + "}",
                            CollectItemActivity.this);
            Log.e("result", result);
        } else if (mSign.equals("2")) {
            result = httpPostUtil.httpPost("{\"m\":\"favorite\",\"c\":\"delsingle\",\"id\":" + id + "}",
                    CollectItemActivity.this);
            Log.e("result", result);
        } else if (mSign.equals("3")) {
            result = httpPostUtil.httpPost("{\"m\":\"favorite\",\"c\":\"delsingle\",\"id\":" + id + "}",
                    CollectItemActivity.this);
            Log.e("result", result);
        } else if (mSign.equals("4")) {
            result = httpPostUtil.httpPost("{\"m\":\"favorite\",\"c\":\"delsingle\",\"id\":" + id + "}",
                    CollectItemActivity.this);
            Log.e("result", result);
        }
    }

    /**
     * 将dp转化为px
     */
    private int dp2px(int dp) {
        // Converts using the display density. For example, at density 2.0, 90 dp becomes 180 px.
        // The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Empties list and resets the page to 1 before setData. Without this, page 1 would be appended
     * after the old rows.
     */
    private void onLoad() {
        // 下拉刷新从第一页重新加载
        list.clear();
        getpage = 1;
        setData();
        mCollectList.setRefreshTime(RefreshTime
                .getRefreshTime(getApplicationContext()));
        mCollectList.stopRefresh();
        mCollectList.stopLoadMore();
        mCloudListAdapter.notifyDataSetChanged();
    }

    /**
     * getpage is advanced before the fetch and is not rolled back when the page returns a status
     * other than "1". The search loop later covers pages 1 through this value.
     */
    private void onLoading() {
        getpage++;
        setData();
    }

    /**
     * Fetches page getpage. On rs "1" it appends the page to list, rebuilds the adapter and
     * re-installs the list listeners. In every case it stops the refresh and load-more indicators
     * afterwards.
     */
    private void setData() {
        post(getpage);
        // BillBean reads only the status, and CloudBean reads the rows. Both parse the same reply.
        rs = BillBean.parseData(result).getRs();
        if (rs.equals("1")) {
            mCloudListBean = CloudBean.parseData(result).getList();
            int size = mCloudListBean.size();
            for (int i = 0; i < size; i++) {
                list.add(mCloudListBean.get(i));
            }

            // A new adapter is created for every successful page. Its constructor rebinds
            // mCloudListBean from the page just read to the whole accumulated list.
            mCloudListAdapter = new CloudListAdapter(this, list);

            mCollectList.setAdapter(mCloudListAdapter);
            mCollectList.setPullRefreshEnable(true);
            mCollectList.setPullLoadEnable(true);
            mCollectList.setXListViewListener(this);
            mCollectList.setMenuCreator(creator);
            mCollectList
                    .setOnMenuItemClickListener(new OnMenuItemClickListener() {

                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                                    int index) {
                            // Index 0 is the only menu item. The position reported here is used to
                            // index list directly.
                            switch (index) {
                                case 0:
                                    id = list.get(position).getId();
                                    Log.e("id", id);
                                    delete();
                                    // The row is removed from list only when the delete reply's rs
                                    // is "1". The adapter is refreshed in either case.
                                    if (CollectBean.parseData(result).getRs().equals("1")) {
                                        Toast.makeText(CollectItemActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                                        list.remove(position);
                                    }
                                    mCloudListAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
            mCloudListAdapter.notifyDataSetChanged();
            mCollectList.setSelection(mCollectList.getBottom());
            // mHandler is created only after a page loads with rs "1". onRefresh and onLoadMore
            // both post through it.
            mHandler = new Handler();
        }

        // Runs whether or not the page succeeded, so the spinners never stay on after a failed
        // fetch.
        mCollectList.setRefreshTime(RefreshTime
                .getRefreshTime(getApplicationContext()));
        mCollectList.stopRefresh();
        mCollectList.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Waits one second on the main thread. It then saves the current time as "MM-dd HH:mm" for
        // the refresh header and reloads from page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat df = new SimpleDateFormat(
                        "MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(),
                        df.format(new Date()));
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After a one-second delay, fetches the next page and appends it to the current rows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoading();
            }
        }, 1000);
    }

    /**
     * Gson turns the typed text into a quoted, escaped JSON string. For example, the input ab"c is
     * sent as "ab\"c". mode is always 3, and only the type field differs between kinds.
     */
    private void search(int getpage) {

        String searchStr = new Gson().toJson(et_search_collect.getText().toString());

        int mode = 3;
        if (mSign.equals("1")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":"
                                    + user + ",\"num\":" + searchStr
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + ",\"type\":\"sample\",\"mode\":" + mode
                                    + "}", CollectItemActivity.this);
        } else if (mSign.equals("2")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":"
                                    + user + ",\"num\":" + searchStr
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + ",\"type\":\"invoice\",\"mode\":" + mode
                                    + "}", CollectItemActivity.this);
        } else if (mSign.equals("3")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":"
                                    + user + ",\"num\":" + searchStr
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + ",\"type\":\"exchange\",\"mode\":" + mode
                                    + "}", CollectItemActivity.this);
        } else if (mSign.equals("4")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":"
                                    + user + ",\"num\":" + searchStr
                                    + ",\"getpage\":" + getpage
                                    + ",\"getperpagenum\":" + getperpagenum
                                    + ",\"type\":\"distribution\",\"mode\":"
                                    + mode + "}", CollectItemActivity.this);
        }

    }

    /**
     * Has no row list of its own. The constructor assigns its argument to the activity's
     * mCloudListBean, so count, items and rows always reflect whatever list was bound last.
     */
    public class CloudListAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the number strings of the row currently being drawn.
         */
        private List<String> num;

        public CloudListAdapter(Context context, List<CloudListBean> billList) {
            this.context = context;
            mCloudListBean = billList;
        }

        @Override
        public int getCount() {
            return mCloudListBean.size();
        }

        @Override
        public Object getItem(int position) {

            return mCloudListBean.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New views are inflated only when no recycled view is offered. Recycled views reuse
            // the holder stored in their tag, which avoids repeated findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_list_cloud,
                        null);
                holder = new ViewHolder();
                holder.tv_list_cloud = (TextView) convertView
                        .findViewById(R.id.tv_list_cloud);
                holder.iv_list_cloud = (ImageView) convertView
                        .findViewById(R.id.iv_list_cloud);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Joins every number with two spaces, a trailing pair included. For example,
            // ["A1","B2"] shows as "A1  B2  ".
            num = mCloudListBean.get(position).getNum();
            String numItem = "";
            for (String tmp : num) {
                numItem += tmp + "  ";
            }
            holder.tv_list_cloud.setText(numItem);
            // The icon follows the record kind, matching the title that post sets.
            if (mSign.equals("1")) {
                holder.iv_list_cloud.setImageResource(R.drawable.yangpin);
            } else if (mSign.equals("2")) {
                holder.iv_list_cloud.setImageResource(R.drawable.fahuo);
            } else if (mSign.equals("3")) {
                holder.iv_list_cloud.setImageResource(R.drawable.huanhuo);
            } else if (mSign.equals("4")) {
                holder.iv_list_cloud.setImageResource(R.drawable.peihuo);
            }
            return convertView;
        }

        /**
         * Caches a row's two child views in the row's tag.
         */
        public final class ViewHolder {
            private TextView tv_list_cloud;
            private ImageView iv_list_cloud;
        }

    }

    /**
     * Asks the server to remove every favorite of this kind for the user. Unlike the other
     * handlers, it maps the reply with Gson into ReturnJsonBean, whose rs is compared as the
     * number 1. The null check covers a reply that Gson maps to no object.
     */
    private void sendDeleteRequest() {
        if (mSign.equals("1")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"deleteall\",\"c\":\"sample\",\"type\":\"favorite\",\"sender\":"
                                    + user + "}", this);
        } else if (mSign.equals("2")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"deleteall\",\"c\":\"invoice\",\"type\":\"favorite\",\"sender\":"
                                    + user + "}", this);
        } else if (mSign.equals("3")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"deleteall\",\"c\":\"exchange\",\"type\":\"favorite\",\"sender\":"
                                    + user + "}", this);
        } else if (mSign.equals("4")) {
            result = httpPostUtil
                    .httpPost(
                            "{\"m\":\"deleteall\",\"c\":\"distribution\",\"type\":\"favorite\",\"sender\":"
                                    + user + "}", this);
        }
        Log.e("全部删除返回", result);
        ReturnJsonBean res = new Gson().fromJson(result, ReturnJsonBean.class);
        if (res != null && res.getRs() == 1) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            // Rows are cleared only when the server reports success. mCloudListBean is cleared too
            // when an adapter exists. Because it refers to the same rows as list, the second clear
            // finds it already empty.
            list.clear();
            if (mCloudListAdapter != null) {//列表为空时没有建过适配器
                mCloudListBean.clear();
                mCloudListAdapter.notifyDataSetChanged();
            }
            mCollectList.setRefreshTime(RefreshTime
                    .getRefreshTime(getApplicationContext()));
            mCollectList.stopRefresh();
            mCollectList.stopLoadMore();
        }
    }

}
