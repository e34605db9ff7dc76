/*
 * Lists one kind of bill for the signed-in user, and the "mSign" intent extra picks the kind:
 * values 1 to 4 ask for the received distribution, invoice, exchange or sample bills, and values 5
 * to 8 ask for the sent ones of the same kinds. Every server call goes through
 * HttpPostUtil.httpPost with a hand-built JSON string and leaves the reply in the shared field
 * result, so each caller parses that field right after its own request. setData fetches page
 * getpage and appends it to list, which the adapter also holds as mBillListBeen. Pulling down
 * restarts at page 1, pulling up adds the next page, and search re-requests pages 1 to getpage.
 * Tapping a row opens a detail screen and marks the bill read, a swipe menu deletes one bill, and
 * the delete button removes every bill of the current kind.
 */
package com.fenlevan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.BillBean;
import com.fenlevan.bean.BillListBean;
import com.fenlevan.bean.CollectBean;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.UserInfo;
import com.fenlevan.utils.HttpPostUtil;
import com.fenlevan.utils.StringArrayUtil;
import com.example.fenlevan.R;
import com.google.gson.Gson;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.util.RefreshTime;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Implements IXListViewListener so that the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore.
 */
public class BillActivity extends ActionBarActivity implements
        IXListViewListener {

    /**
     * Unread flag the server gave for the last tapped row. 0 means unread, and only then does the
     * tap send a readmark request.
     */
    private int unRead;
    /**
     * Bill id of the last tapped or swiped row. delete() reads this field, so it must be set
     * before that call.
     */
    private String id;

    private PullToRefreshSwipeMenuListView billList;
    private SwipeMenuCreator creator;
    private TextView back, delete;
    private EditText et_search_bill;
    private TextView tv_search_bill;
    private TextView tv_bill_title, hint;

    /**
     * setData treats an empty value, when no rows are loaded yet, as nothing to show.
     */
    private String result = "";//post返回json
    /**
     * Created only inside setData after a page loads with rs "1". onRefresh and onLoadMore post
     * their work on it, so both rely on one earlier successful load.
     */
    private Handler handler;

    /**
     * Kind selector from the intent, "1" through "8". Every request method and the adapter branch
     * on it, and any other value sends no request at all.
     */
    private String mSign;
    /**
     * setData replaces this with the parsed page, and then the BillListAdapter constructor points
     * it at list. After the first successful load, this field and list name the same object.
     */
    private List<BillListBean> mBillListBeen = new ArrayList<BillListBean>();
    private BillListAdapter mBillAdapter;
    private HttpPostUtil httpPostUtil = new HttpPostUtil();

    /**
     * Reply code of the last page setData parsed; "1" means the page's rows get appended.
     */
    private String rs;

    private SharedPreferences mSharedPreferences;
    private Intent intent;
    /**
     * User name read from the "userInfo" preferences, or "" when none is stored. It goes into
     * every request as receiver or sender.
     */
    private String user;

    /**
     * Highest page requested so far, starting at 1. onLoad raises it, onRefresh resets it, and the
     * search button replays pages 1 up to this value.
     */
    private int getpage;
    /**
     * Rows per page asked of the server, set to 8 in onCreate.
     */
    private int getperpagenum;

    /**
     * Cell list from the last successful imid2cell reply.
     */
    private List<String> cell;

    /**
     * The adapter shows this list, and the swipe menu indexes it directly by menu position.
     */
    List<BillListBean> list = new ArrayList<BillListBean>();                //已加载的全部item


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the platform action bar; the layout supplies its own back, title and delete views.
        getActionBar().hide();
        setContentView(R.layout.activity_pink_bill);

        intent = getIntent();
        mSign = intent.getStringExtra("mSign");
        // mSign is read here before init, and the request methods and click handlers depend on it.
        Log.e("mSign", mSign);

        // The user name must be loaded before setData, because the first request embeds it.
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        user = mSharedPreferences.getString("userName", "");

        // Views must exist before the creator and setData, since setData writes the title and
        // attaches the adapter.
        init();

        // Each row gets a single red delete item 90 dp wide. It sits at index 0, which is the case
        // the menu listener in setData handles.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        // Paging starts at page 1 with 8 rows, and these values must be set before setData builds
        // the first request.
        getpage = 1;
        getperpagenum = 8;

        Log.e("user", user);
        setData();
    }


    /**
     * 初始化
     */
    private void init() {

        initView();
        initClick();
    }

    /**
     * 设置post发送的json串
     *
     * @param getpage
     */
    private void post(int getpage) {

        // Also sets the title, so it appears on the first load. Kinds 1/5, 2/6, 3/7 and 4/8 share
        // a title and module. They differ only in using getreceivelist with receiver or
        // getsendlist with sender.
        if (mSign.equals("1")) {
            tv_bill_title.setText("配货单");

            result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"getreceivelist\",\"receiver\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("2")) {

            tv_bill_title.setText("发货单");

            result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"getreceivelist\",\"receiver\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("3")) {

            tv_bill_title.setText("换货单");

            result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"getreceivelist\",\"receiver\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("4")) {

            tv_bill_title.setText("样品单");

            result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"getreceivelist\",\"receiver\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("5")) {

            tv_bill_title.setText("配货单");

            result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"getsendlist\",\"sender\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("6")) {

            tv_bill_title.setText("发货单");

            result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"getsendlist\",\"sender\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("7")) {

            tv_bill_title.setText("换货单");

            result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"getsendlist\",\"sender\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        } else if (mSign.equals("8")) {

            tv_bill_title.setText("样品单");

            result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"getsendlist\",\"sender\":" + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", BillActivity.this);

        }

        Log.e("result=", result);

    }

    /**
     * 删除单个消息
     */
    private void delete() {
        // Kinds 1 to 4 send delreceive and kinds 5 to 8 send delsend, with the current id. The
        // toast shows before any reply is checked, and the caller inspects result to decide
        // whether to drop the row.
        if (mSign.equals("4")) {
            result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"delreceive\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("2")) {
            result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"delreceive\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("3")) {
            result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"delreceive\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("1")) {
            result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"delreceive\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("8")) {
            result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"delsend\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("6")) {
            result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"delsend\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("7")) {
            result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"delsend\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        } else if (mSign.equals("5")) {
            result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"delsend\",\"id\":" + id + "}", BillActivity.this);

            Toast.makeText(BillActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

            Log.e("result", result);
        }

    }

    /**
     * 搜索消息
     *
     * @param getpage 分页参数
     */
    private void search(int getpage) {

        // The typed text becomes a JSON value, so the receiver goes out as a bare number or as a
        // quoted string.
        String searchstr = toJsonValue(et_search_bill.getText().toString());

        // Received kinds 1 to 4 send mode 1 and sent kinds 5 to 8 send mode 0, with type naming
        // the bill kind. The user always goes in sender and the typed text in receiver, whatever
        // the mode.
        if (mSign.equals("4")) {
            int mode = 1;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"sample\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("2")) {
            int mode = 1;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"invoice\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("3")) {
            int mode = 1;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"exchange\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("1")) {
            int mode = 1;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"distribution\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("8")) {
            int mode = 0;//0:拿我发的;1:我收到的
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"sample\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("6")) {
            int mode = 0;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"invoice\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("7")) {
            int mode = 0;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"exchange\",\"mode\":" + mode + "}", BillActivity.this);

        } else if (mSign.equals("5")) {
            int mode = 0;
            result = httpPostUtil.httpPost("{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":" + user + ",\"receiver\":" + searchstr + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + ",\"type\":\"distribution\",\"mode\":" + mode + "}", BillActivity.this);

        }

    }


    /**
     * 将输入内容转换为json值：数字原样保留，其它内容作为json字符串
     */
    private String toJsonValue(String text) {
        // Anything BigDecimal accepts is returned as typed: "15800" stays 15800 and "1e3" stays
        // 1e3. Text it rejects, such as "ab c", is quoted by Gson as "\"ab c\"", which also
        // escapes inner quotes and backslashes.
        try {
            new BigDecimal(text);
            return text;
        } catch (NumberFormatException e) {
            return new Gson().toJson(text);
        }
    }

    /**
     * 初始化控件View
     */
    private void initView() {

        // Every view the handlers and setData use comes from activity_pink_bill, so this must run
        // after setContentView.
        back = (TextView) findViewById(R.id.tv_back_pink_bill);
        delete = (TextView) findViewById(R.id.tv_delete_pink_bill);

        billList = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_pink_bill);
        et_search_bill = (EditText) findViewById(R.id.et_search_bill);
        tv_search_bill = (TextView) findViewById(R.id.tv_search_bill);

        tv_bill_title = (TextView) findViewById(R.id.tv_bill_title);
        hint = (TextView) findViewById(R.id.tv_bill_hint);

    }

    /**
     * 按键事件
     */
    private void initClick() {

        // Must follow initView, because it attaches listeners to the views found there.
        delete.setOnClickListener(mDeleteOnClickListener);
        back.setOnClickListener(mbackClickListener);
        tv_search_bill.setOnClickListener(mSearchClickListener);
        billList.setOnItemClickListener(mOnItemClickListener);

    }


    /**
     * 列表项点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long itemId) {
            // Each row is looked up at position - 1, because the click position runs one ahead of
            // the list index.
            if (mBillListBeen != null) {

                if (mBillListBeen != null) {
                    if (mBillListBeen != null && mBillListBeen.size() > 0) {

                        // Kinds 4 and 8 open SampleSingleActivity, 2 and 6 open
                        // SampleSendActivity, 3 and 7 open NewSampleActivity, and 1 and 5 open
                        // SamplePinkActivity. pinkId tells the detail screen which kind it came
                        // from: 1 to 8 for kinds 4, 2, 3, 1, 8, 6, 7, 5 in that order.
                        if (mSign.equals("4")) {
                            unRead = mBillListBeen.get(position - 1).getUnread();
                            id = mBillListBeen.get(position - 1).getId();

                            Intent intent = new Intent(BillActivity.this, SampleSingleActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 1);
                            startActivity(intent);
                            // readmark goes out only for rows the server listed as unread (0). Its
                            // reply overwrites result and is not read.
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        }

                        if (mSign.equals("2")) {
                            unRead = mBillListBeen.get(position - 1).getUnread();
                            id = mBillListBeen.get(position - 1).getId();

                            Intent intent = new Intent(BillActivity.this, SampleSendActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 2);
                            startActivity(intent);
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        } else if (mSign.equals("3")) {
                            id = mBillListBeen.get(position - 1).getId();
                            Log.e("id", id);

                            Intent intent = new Intent(BillActivity.this, NewSampleActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 3);
                            startActivity(intent);

                            unRead = mBillListBeen.get(position - 1).getUnread();
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        } else if (mSign.equals("1")) {
                            id = mBillListBeen.get(position - 1).getId();
                            Intent intent = new Intent(BillActivity.this, SamplePinkActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 4);
                            startActivity(intent);

                            unRead = mBillListBeen.get(position - 1).getUnread();
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        }

                        if (mSign.equals("8")) {

                            id = mBillListBeen.get(position - 1).getId();
                            unRead = mBillListBeen.get(position - 1).getUnread();

                            Intent intent = new Intent(BillActivity.this, SampleSingleActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 5);
                            startActivity(intent);
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"sample\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        } else if (mSign.equals("6")) {
                            id = mBillListBeen.get(position - 1).getId();
                            Intent intent = new Intent(BillActivity.this, SampleSendActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 6);
                            startActivity(intent);
                            unRead = mBillListBeen.get(position - 1).getUnread();
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"invoice\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }

                        } else if (mSign.equals("7")) {
                            id = mBillListBeen.get(position - 1).getId();
                            Intent intent = new Intent(BillActivity.this, NewSampleActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 7);
                            startActivity(intent);

                            unRead = mBillListBeen.get(position - 1).getUnread();
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"exchange\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        } else if (mSign.equals("5")) {
                            id = mBillListBeen.get(position - 1).getId();
                            Intent intent = new Intent(BillActivity.this, SamplePinkActivity.class);
                            intent.putExtra("getId", id);
                            intent.putExtra("pinkId", 8);
                            startActivity(intent);

                            unRead = mBillListBeen.get(position - 1).getUnread();
                            if (unRead == 0){
                                result = httpPostUtil.httpPost("{\"m\":\"distribution\",\"c\":\"readmark\",\"id\":" + id + "}", BillActivity.this);
                            }
                        }

                    }

                    // Marks the row read locally so the list shows it as read without a reload.
                    // Unread 1 is the value getView turns into the read label.
                    if (!mBillListBeen.get(position - 1).isRead()) {
                        mBillListBeen.get(position - 1).setRead(true);
                        mBillListBeen.get(position - 1).setUnread(1);
                    }

                    // Makes the list redraw its rows, so the tapped row picks up its new read
                    // label.
                    mBillAdapter.notifyDataSetInvalidated();
                }

            }
        }
    };

    /**
     * 删除点击事件
     */
    private View.OnClickListener mDeleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Asks for confirmation before removing every bill of the current kind.
            AlertDialog.Builder builder = new AlertDialog.Builder(BillActivity.this);
            builder.setTitle("全部删除?");

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the confirm button sends the request; cancel just closes the dialog.
                    sendDeleteRequest();
                }
            });

            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    };

    /**
     * 搜索点击事件
     */
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mBillListBeen != null) {


                // Once an adapter exists this is the same object as list, so clearing it empties
                // everything shown before the pages are rebuilt.
                mBillListBeen.clear();

                // An empty box reloads the normal lists through post, and anything typed goes
                // through search. Both replay pages 1 to getpage. Example: after two pull-ups
                // getpage is 3, giving three requests and up to 24 rows.
                if (et_search_bill.length() == 0) {

                    for (int i = 1; i <= getpage; i++) {

                        post(i);
                        // post and search leave their reply in result, and it is parsed twice,
                        // once for the rows and once for the code.
                        List<BillListBean> mSearchListBeen = BillBean.parseData(result).getList();
                        Log.e("et", "" + et_search_bill.length());
                        String searchRs = BillBean.parseData(result).getRs();
                        if (searchRs.equals("1")) {
                            mBillListBeen.addAll(mSearchListBeen);
                        }

                        // The error toast appears only when page 1 fails. Every later page shows
                        // the done toast whatever its code, and each page shows its own toast.
                        if (i != 1 || searchRs.equals("1")) {

                            Toast.makeText(BillActivity.this, "搜索完成！", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(BillActivity.this, "输入有误，请返回后再试！", Toast.LENGTH_SHORT).show();
                        }


                    }

                } else {

                    for (int i = 1; i <= getpage; i++) {

                        search(i);

                        List<BillListBean> mSearchListBeen = BillBean.parseData(result).getList();
                        Log.e("et", "" + et_search_bill.length());
                        String searchRs = BillBean.parseData(result).getRs();
                        if (searchRs.equals("1")) {
                            mBillListBeen.addAll(mSearchListBeen);
                        }

                        if (i != 1 || searchRs.equals("1")) {

                            Toast.makeText(BillActivity.this, "搜索完成！", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(BillActivity.this, "输入有误，请返回后再试！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                // One redraw after all pages are appended.
                mBillAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(BillActivity.this, "数据为空！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 返回点击事件
     */
    private View.OnClickListener mbackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Converts density-independent pixels to whole screen pixels for the current display, dropping
     * any fraction. For example, 90 dp at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Advances the page before setData, so the next page's rows append after those already in
     * list.
     */
    private void onLoad() {

        getpage += 1;
        setData();
    }

    /**
     * 加载数据
     */
    private void setData() {

        // Also sets the title through post, and the reply stays in result for the parsing below.
        post(getpage);

        // The empty hint shows only when no reply came and nothing is loaded yet. A non-empty
        // reply whose rs is not "1" leaves the list and hint as they were.
        if (result.equals("") && list.size() == 0) {

            hint.setVisibility(View.VISIBLE);
        } else {
            rs = BillBean.parseData(result).getRs();

            if (rs.equals("1")) {
                hint.setVisibility(View.INVISIBLE);
                // This page's rows are copied onto the end of list. The adapter is then rebuilt on
                // list, which also points mBillListBeen back at list.
                mBillListBeen = BillBean.parseData(result).getList();

                int size = mBillListBeen.size();
                for (int i = 0; i < size; i++) {
                    list.add(mBillListBeen.get(i));
                }


                //刷新listview
                mBillAdapter = new BillListAdapter(BillActivity.this, list);

                // Setting a fresh adapter on every successful page makes the list redraw all rows
                // loaded so far.
                billList.setAdapter(mBillAdapter);

                billList.setPullRefreshEnable(true);//可以下拉

                billList.setMenuCreator(creator);

                // Re-attached on every successful load; each new listener replaces the previous
                // one.
                billList.setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                // Here the menu position indexes list directly, with no offset,
                                // unlike item clicks.
                                id = list.get(position).getId();

                                Log.e("id", id);
                                // delete() leaves the server reply in result, which is parsed as a
                                // CollectBean. The row is removed only when rs is "1".
                                delete();

                                String rs = CollectBean.parseData(result).getRs();

                                if (rs.equals("1")) {

                                    list.remove(position);
                                }

                                mBillAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });

                billList.setPullLoadEnable(true);//可以上拉
                billList.setXListViewListener(BillActivity.this);

                mBillAdapter.notifyDataSetChanged();

                // Jumps the list toward its end so newly appended rows come into view.
                billList.setSelection(billList.getBottom());//定位到底部

                handler = new Handler();
            }
        }

        // Runs after every outcome, so the header and footer stop their indicators even when the
        // load failed.
        billList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));

        billList.stopRefresh();
        billList.stopLoadMore();


    }

    /**
     * Records the last refresh time on the header and ends both pull indicators.
     */
    private void onloading() {
        billList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));

        billList.stopRefresh();
        billList.stopLoadMore();
    }

    @Override
    public void onRefresh() {

        // The reload runs one second later on the main thread through handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                // Stores the current time as month-day hour:minute for the header's last-refresh
                // label.
                RefreshTime.setRefreshTime(getApplicationContext(),
                        df.format(new Date()));

                // 下拉刷新从第一页重新加载
                list.clear();
                // Resetting to page 1 after clearing list makes setData rebuild from the first
                // page instead of appending.
                getpage = 1;
                setData();
                mBillAdapter.notifyDataSetChanged();

                // Stops the indicators again, after the reload and the redraw.
                onloading();

            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {

        // The next page loads one second later through handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);

    }

    /**
     * Looks up cell values for the given rows. It quotes each row's getCell value, and ArrayList's
     * toString adds the brackets and ", " separators, so rows a and b give "imid":["a", "b"]. It
     * posts synchronously on the calling thread and returns the cell list on rs "1". It returns
     * null with a toast on "0", and null on any other status, code or network failure.
     */
    public List<String> imid2cell(List<BillListBean> list) {


        HttpPost httppost = new HttpPost("http://server.example/app/data.php");

        // The whole JSON request travels as the single form field json_content.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        ArrayList<String> stringArrayList = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {

            stringArrayList.add("\"" + list.get(i).getCell() + "\"");
        }

        params.add(new BasicNameValuePair("json_content", "{\"m\":\"user\",\"c\":\"imid2cell\",\"imid\":" + stringArrayList + "}"));

        Log.e("paramsssss", "" + params);

        try {
            // The form body is URL-encoded as UTF-8.
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            //响应对象
            HttpResponse response = new DefaultHttpClient().execute(httppost);
            //判断是否请求成功
            if (response.getStatusLine().getStatusCode() == 200) {

                //获得响应信息
                String result = EntityUtils.toString(response.getEntity());
                // The body passes through StringArrayUtil.getJsonString before UserInfo parses it.
                result = StringArrayUtil.getJsonString(result);

                String imidRs = UserInfo.parseData(result).getRs();

                // On success the list is also kept in the cell field.
                if (imidRs.equals("1")) {

                    cell = UserInfo.parseData(result).getCelllist();
                    return cell;

                } else if (imidRs.equals("0")) {

                    // Centred toast on the "0" reply.
                    Toast toast = Toast.makeText(getApplicationContext(), "操作有誤", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return null;
                }


            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;


    }

    /**
     * Here m is deleteall and c names the bill kind. type is receive for kinds 1 to 4 and send for
     * 5 to 8, and the user always goes in sender.
     */
    private void sendDeleteRequest() {

        if (mSign.equals("1")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"distribution\",\"type\":\"receive\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("2")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"invoice\",\"type\":\"receive\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("3")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"exchange\",\"type\":\"receive\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("4")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"sample\",\"type\":\"receive\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("5")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"distribution\",\"type\":\"send\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("6")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"invoice\",\"type\":\"send\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("7")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"exchange\",\"type\":\"send\",\"sender\":" + user + "}", BillActivity.this);
        } else if (mSign.equals("8")) {
            result = httpPostUtil.httpPost("{\"m\":\"deleteall\",\"c\":\"sample\",\"type\":\"send\",\"sender\":" + user + "}", BillActivity.this);
        }


        Log.e("全部删除返回", result);


        Gson gson = new Gson();
        // Gson maps the reply to ReturnJsonBean, whose rs is compared as a number here, not as the
        // string other replies use.
        final ReturnJsonBean res = gson.fromJson(result, ReturnJsonBean.class);


        // A reply Gson maps to null, such as an empty body, counts as failure and leaves the list
        // untouched.
        if (res != null && res.getRs() == 1) {

            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();

            // Clears the loaded rows first, then redraws through the adapter if one exists.
            list.clear();
            if (mBillAdapter != null) {//列表为空时没有建过适配器
                mBillListBeen.clear();
                mBillAdapter.notifyDataSetChanged();
            }

            // Ends any pull indicator still showing and records the refresh time.
            billList.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));

            billList.stopRefresh();
            billList.stopLoadMore();

        }

    }

    /**
     * Displays the rows through the outer mBillListBeen field. The outer mSign field decides
     * whether a read label is shown.
     */
    class BillListAdapter extends BaseAdapter {

        private Context context;

        public BillListAdapter(Context context, List<BillListBean> list) {
            this.context = context;
            // Assigns the outer field rather than one of its own, which is why mBillListBeen and
            // list are the same list after setData.
            mBillListBeen = list;
        }

        @Override
        public int getCount() {
            // Reports no rows while the field is null.
            return mBillListBeen == null ? 0 : mBillListBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return mBillListBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BillViewHolder holder = null;
            String mName;

            // Inflates item_bill only for a new row and keeps its views in a holder. Recycled rows
            // take their views from the tag instead of searching again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_bill, null);
                holder = new BillViewHolder();
                holder.rl_billlist = (RelativeLayout) convertView.findViewById(R.id.rl_billlist);
                holder.tv_name_item_bill = (TextView) convertView.findViewById(R.id.tv_name_item_bill);
                holder.tv_user_item_bill = (TextView) convertView.findViewById(R.id.tv_user_item_bill);
                holder.tv_batch_item_bill = (TextView) convertView.findViewById(R.id.tv_batch_item_bill);
                holder.tv_read_item_bill = (TextView) convertView.findViewById(R.id.tv_read_item_bill);
                convertView.setTag(holder);

            } else {
                holder = (BillViewHolder) convertView.getTag();
            }


            // Rows without a name show the placeholder text.
            mName = mBillListBeen.get(position).getName();
            if (mName != null) {
                holder.tv_name_item_bill.setText(mName);
            } else {
                holder.tv_name_item_bill.setText("用户名");

            }

            // The cell column reads list while the other columns read mBillListBeen. Both show the
            // same rows because the constructor made them one list.
            holder.tv_user_item_bill.setText(list.get(position).getCell().toString());
            holder.tv_batch_item_bill.setText(mBillListBeen.get(position).getBatch());

            // Read status is shown only for received kinds 1 to 4. Unread 1 gives the grey "已读"
            // label and 0 gives the red "未读" label, keeping the row's read flag in step. Any other
            // value keeps the row's earlier flag.
            if (mSign.equals("1") || mSign.equals("2") || mSign.equals("3") || mSign.equals("4")) {

                int unread = mBillListBeen.get(position).getUnread();
                if (unread == 1) {
                    holder.tv_read_item_bill.setText("已读");
                    mBillListBeen.get(position).setRead(true);
                } else if (unread == 0) {
                    holder.tv_read_item_bill.setText("未读");
                    mBillListBeen.get(position).setRead(false);
                }

                if (mBillListBeen.get(position).isRead()) {
                    holder.tv_read_item_bill.setTextColor(Color.GRAY);
                } else {
                    holder.tv_read_item_bill.setTextColor(Color.parseColor("#ff0000"));
                }

            } else if (mSign.equals("5") || mSign.equals("6") || mSign.equals("7") || mSign.equals("8")) {

                // Sent kinds 5 to 8 hide the read label, because read state is tracked only for
                // received bills.
                holder.tv_read_item_bill.setVisibility(View.GONE);

            }


            return convertView;
        }

        /**
         * Caches one row's views so recycled rows skip the findViewById lookups.
         */
        class BillViewHolder {

            private TextView tv_name_item_bill;
            private TextView tv_user_item_bill;
            private TextView tv_batch_item_bill;
            private TextView tv_read_item_bill;
            public RelativeLayout rl_billlist;

        }
    }
}
