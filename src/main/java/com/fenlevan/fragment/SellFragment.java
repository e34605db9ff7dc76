/*
 * Shows the signed-in user's invoicing entries in a swipeable pull-to-refresh list. It can also
 * create, delete and search these entries. The first load is an asynchronous xUtils POST whose
 * callback fills goodListsRes and goodSingleInfos. Every later action calls httpPostUtil.httpPost,
 * which returns the response string, and stores that string in the shared field result. Because
 * each call overwrites result, every handler parses result straight after the request it made, and
 * before any later call replaces it. The adapter only ever reads goodSingleInfos, so each action
 * ends by refilling that list and calling notifyDataSetChanged.
 */
package com.fenlevan.fragment;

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

import com.fenlevan.activity.SellSaveActivity;
import com.fenlevan.bean.BillBean;
import com.fenlevan.bean.CloudBean;
import com.fenlevan.bean.CloudListBean;
import com.fenlevan.bean.GoodsInfoBean;
import com.fenlevan.bean.GoodsSaveBean;
import com.fenlevan.bean.SellSaveListRes;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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
 * Acts as the pull listener of its own list view, so the list calls onRefresh and onLoadMore on
 * this fragment when the user pulls.
 */
public class SellFragment extends BaseFragment implements
        IXListViewListener {

    /**
     * hint is shown in place of the list when a delete leaves the server reporting no entries.
     */
    private TextView tv_newsell, hint;
    private TextView tv_search_sell;

    private Handler handler;
    private SharedPreferences mSharedPreferences;
    /**
     * Stays null until the first getlist response arrives or the create dialog builds it. The
     * adapter reports 0 rows while it is null, and the search button only shows a toast.
     */
    private List<GoodsInfoBean> goodSingleInfos = null;
    private PullToRefreshSwipeMenuListView listview_sell;
    /**
     * Filled from the swiped row just before delete() puts it into the request.
     */
    private String id;
    /**
     * Last raw response from httpPostUtil, overwritten by delete(), post(), search() and the
     * create dialog alike.
     */
    private String result;
    private EditText et_search_sell;

    private String user;
    /**
     * Set once to page 1 and 20 per page in onViewCreated and never changed, so post() and
     * search() always ask for the same first page.
     */
    private int getpage, getperpagenum;

    private Context context;

    private HttpPostUtil httpPostUtil = new HttpPostUtil();

    /**
     * Written by the first-load callback and by the delete handlers. The delete listener set in
     * onViewCreated looks up row ids here, not in goodSingleInfos.
     */
    private SellSaveListRes goodListsRes;

    /**
     * Receives the response to initData's getlist request. It replaces the list reference outright
     * rather than appending to it.
     */
    private RequestCallBack SendSaveCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {

            // The raw RequestCallBack hands over result as an Object, so it is cast to the String
            // body before Gson parses it.
            String mSellDetail = (String) responseInfo.result;
            goodListsRes = new Gson().fromJson(mSellDetail,
                    SellSaveListRes.class);
            goodSingleInfos = goodListsRes.getList();
            mySellAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFailure(HttpException e, String s) {

            // The Toast sits in a try block because the response can arrive after the fragment has
            // left its activity, and getActivity() then gives no usable context.
            try {
                Toast.makeText(getActivity(), "保存到云盘失败", Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.getActivity().getActionBar().hide();
        // The stored userName becomes the sender field of every request this fragment builds.
        mSharedPreferences = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        user = mSharedPreferences.getString("userName", "");
        getpage = 1;
        getperpagenum = 20;
        Log.e("user", user);
        // init() must run before the list setup below, because initView is what assigns
        // listview_sell.
        init();

        // Each row gets one red delete button 90 dp wide, so index 0 in the click handler is
        // always that button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.RED));

                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        listview_sell.setMenuCreator(creator);

        listview_sell
                .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            case 0:// 删除
                                // position indexes goodListsRes's list, which holds the order of
                                // the last response parsed into it.
                                id = goodListsRes.getList().get(position)
                                        .getId();

                                Log.e("id", id);
                                // delete() replaces result, and the check below must read that
                                // delete response before post() overwrites it.
                                delete();
                                if (BillBean.parseData(result).getRs()
                                        .equals("1")) {

                                    // The list is emptied first, so the fresh page from post()
                                    // replaces the old rows instead of adding to them.
                                    goodSingleInfos.clear();
                                    post();
                                    // result now holds the getlist response, which is read both as
                                    // the new list and through BillBean for its msg.
                                    goodListsRes = SellSaveListRes.parseData(result);
                                    List<GoodsInfoBean> mSellDeleteListBeen = goodListsRes.getList();
                                    String msg = BillBean.parseData(result)
                                            .getMsg();
                                    // A msg of "no result!" means nothing is left: the list is
                                    // hidden and the hint shown, and the emptied list stays empty.
                                    if ("no result!".equals(msg)) {
                                        hint.setVisibility(View.VISIBLE);
                                        listview_sell.setVisibility(View.GONE);
                                    } else {
                                        goodSingleInfos
                                                .addAll(mSellDeleteListBeen);
                                    }
                                }
                                // Runs whether or not the delete succeeded, so a failed delete
                                // just redraws the current rows.
                                mySellAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });

        listview_sell.setAdapter(mySellAdapter);
        listview_sell.setPullRefreshEnable(true);
        listview_sell.setPullLoadEnable(true);
        listview_sell.setXListViewListener(this);
        mySellAdapter.notifyDataSetChanged();
        // handler is created last, and only the pull callbacks use it; they cannot fire until the
        // user pulls the list.
        handler = new Handler();

    }

    /**
     * Converts density-independent pixels using the screen density; for example, 90 dp at density
     * 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Shows the saved refresh time in the header, then ends both the refresh and the load-more
     * indicators.
     */
    private void onLoad() {

        listview_sell.setRefreshTime(RefreshTime
                .getRefreshTime(getActivity()));
        listview_sell.stopRefresh();
        listview_sell.stopLoadMore();
    }

    /**
     * Asks the server for nothing: after 1000 ms it saves the current time as month-day
     * hour:minute, redraws the rows it already has and stops the indicator.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {

            /**
             * This method will be called on the main thread.
             */
            @Override
            public void run() {

                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                RefreshTime.setRefreshTime(getActivity(), df.format(new Date()));

                mySellAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 1000);

    }

    /**
     * Only ends the indicator after 1000 ms; getpage is never advanced, so no further page is
     * requested.
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            /**
             * This method will be called on the main thread.
             */
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);

    }

    /**
     * Views must be found before listeners are attached to them, and the request is sent last.
     */
    private void init() {
        initView();
        initClick();
        initData();
    }

    /**
     * Views are looked up through the activity's view hierarchy, not through the fragment's own
     * root view.
     */
    private void initView() {
        et_search_sell = (EditText) getActivity().findViewById(
                R.id.et_search_sell);
        tv_search_sell = (TextView) getActivity().findViewById(
                R.id.tv_search_sell);
        listview_sell = (PullToRefreshSwipeMenuListView) getActivity()
                .findViewById(R.id.listview_sell);
        tv_newsell = (TextView) getActivity().findViewById(R.id.tv_newsell);
        hint = (TextView) getActivity().findViewById(R.id.tv_sell_hint);

    }

    private void initClick() {
        listview_sell.setOnItemClickListener(mySellItemClickListener);
        tv_newsell.setOnClickListener(myNewSellClickListener);
        tv_search_sell.setOnClickListener(mSearchClickListener);
    }

    /**
     * This first request carries only m, c and sender, without the getpage and getperpagenum that
     * post() sends.
     */
    private void initData() {
        GoodsSaveBean goodsSaveBean = new GoodsSaveBean();
        goodsSaveBean.setM("invoicing");
        goodsSaveBean.setC("getlist");
        goodsSaveBean.setSender(user);

        String colorJson = new Gson().toJson(goodsSaveBean);
        HttpUtils httpUtil = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // The whole JSON object travels as one form field named json_content.
        requestParams.addBodyParameter("json_content", colorJson);
        httpUtil.send(HttpRequest.HttpMethod.POST,
                "http://api.example/app/data.php", requestParams,
                SendSaveCallBack);
    }

    /**
     * Builds the getlist JSON by string concatenation. With the fixed paging it ends in
     * ,"getpage":1,"getperpagenum":20}.
     */
    private void post() {
        result = httpPostUtil.httpPost("{\"m\":\"invoicing\",\"c\":\"getlist\",\"sender\":"
                + user + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + "}", getActivity());
        Log.e("resultJson", result);
    }

    /**
     * The request carries the id picked by the swipe handler, and the server's answer is left in
     * result for the caller to check.
     */
    private void delete() {
        result = httpPostUtil.httpPost("{\"m\":\"invoicing\",\"c\":\"dellist\",\"sender\":"
                + user + ",\"id\":" + id + "}", getActivity());
    }

    /**
     * Supplies the layout resource that BaseFragment uses for this screen.
     */
    @Override
    public int getChildLay() {
        return R.layout.fragment_sell;
    }

    /**
     * Opens SellSaveActivity for the tapped entry and passes that entry's num as the sellNum
     * extra.
     */
    private AdapterView.OnItemClickListener mySellItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long itemId) {

            mySellAdapter.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), SellSaveActivity.class);
            // the list's first row is the pull-to-refresh header
            intent.putExtra("sellNum", goodSingleInfos.get(position - 1).getNum());
            startActivity(intent);

        }

    };

    /**
     * The new-sell button only opens the create dialog; all request work happens in the dialog's
     * confirm handler.
     */
    private View.OnClickListener myNewSellClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            showConstructionDialog();
        }
    };
    /**
     * An empty search box reloads the full list through post(), while any text runs search()
     * instead. If no list has loaded yet, the handler only shows a toast.
     */
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (goodSingleInfos != null) {
                goodSingleInfos.clear();
                if (et_search_sell.length() == 0) {
                    post();
                    List<GoodsInfoBean> mSearchListBeen = SellSaveListRes.parseData(result).getList();
                    Log.e("et", et_search_sell.length() + "");
                    goodSingleInfos.addAll(mSearchListBeen);
                } else {
                    search();
                    // The search response is read as CloudBean entries first, then checked through
                    // BillBean for its rs code.
                    List<CloudListBean> mSearchListBeen = CloudBean
                            .parseData(result).getList();
                    if (BillBean.parseData(result).getRs().equals("1")) {
                        Toast.makeText(getActivity(), "搜索完成！",
                                Toast.LENGTH_SHORT).show();
                        List<GoodsInfoBean> goodsInfoBean = new ArrayList<GoodsInfoBean>();
                        Log.e("et", et_search_sell.length() + "");
                        // Search hits come back as CloudListBean, so each one is copied into a
                        // GoodsInfoBean the adapter can show.
                        for (int i = 0; i < mSearchListBeen.size(); i++) {
                            GoodsInfoBean goodinfo = new GoodsInfoBean();
                            // getNum() on a search hit is a list, and only its first element
                            // becomes the displayed num.
                            goodinfo.setNum(mSearchListBeen.get(i).getNum().get(0));
                            goodinfo.setId(mSearchListBeen.get(i).getId());
                            goodsInfoBean.add(goodinfo);
                        }
                        goodSingleInfos.addAll(goodsInfoBean);
                    } else {
                        Toast.makeText(getActivity(), "输入有误，请返回后再试！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                mySellAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "数据为空！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * getItem and getItemId return null and 0, so click and swipe handlers read goodSingleInfos by
     * position instead of asking the adapter.
     */
    private BaseAdapter mySellAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return goodSingleInfos == null ? 0 : goodSingleInfos.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already has its ViewHolder in the tag, which saves a second
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.listview_sell, null);
                holder.tv_sell_name = (TextView) convertView
                        .findViewById(R.id.tv_sell_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows only the entry's num.
            holder.tv_sell_name.setText(goodSingleInfos
                    .get(position).getNum());

            return convertView;
        }

    };

    /**
     * Sends a savelist request with the typed num. An rs of "1" means created, "2" means a
     * duplicate title, and any other value means failure.
     */
    protected void showConstructionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_construction, null);
        builder.setView(contentView);
        final EditText et_sell_dialog = (EditText) contentView
                .findViewById(R.id.et_sell_dialog);
        builder.setTitle("创建销存货号");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String newSellNum = et_sell_dialog.getText().toString();

                // Gson.toJson turns the typed text into a quoted, escaped JSON string before it is
                // joined into the request.
                result = httpPostUtil
                        .httpPost("{\"m\":\"invoicing\",\"c\":\"savelist\",\"sender\":"
                                + user + ",\"num\":" + new Gson().toJson(newSellNum) + "}", getActivity());
                String newTitleRs = BillBean.parseData(result).getRs();

                if (newTitleRs.equals("1")) {
                    // The msg is parsed but not kept.
                    BillBean.parseData(result).getMsg();
                    // post() overwrites result, so from here on result holds the refreshed list
                    // rather than the savelist answer.
                    post();

                    // The list can still be null if the dialog is confirmed before the first
                    // getlist response arrives.
                    if (goodSingleInfos != null) {
                        goodSingleInfos.clear();
                    } else {
                        goodSingleInfos = new ArrayList<GoodsInfoBean>();
                    }
                    List<GoodsInfoBean> mNewSellListBeen = SellSaveListRes.parseData(result).getList();
                    Log.e("mNewSellListBeen", mNewSellListBeen + "");
                    Toast.makeText(getActivity(), "创建成功！", Toast.LENGTH_SHORT)
                            .show();
                    goodSingleInfos
                            .addAll(mNewSellListBeen);
                    // Sets up the same delete menu again. This listener, unlike the one in
                    // onViewCreated, reads the row id from goodSingleInfos.
                    SwipeMenuCreator creator = new SwipeMenuCreator() {

                        @Override
                        public void create(SwipeMenu menu) {
                            SwipeMenuItem deleteItem = new SwipeMenuItem(
                                    getActivity());
                            deleteItem.setBackground(new ColorDrawable(
                                    Color.RED));

                            deleteItem.setWidth(dp2px(90));
                            deleteItem.setTitle("删除");
                            deleteItem.setTitleSize(16);
                            deleteItem.setTitleColor(Color.WHITE);
                            menu.addMenuItem(deleteItem);
                        }
                    };

                    listview_sell.setMenuCreator(creator);

                    listview_sell
                            .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int position, SwipeMenu menu,
                                                            int index) {
                                    switch (index) {
                                        case 0:// 删除
                                            id = goodSingleInfos.get(
                                                    position).getId();

                                            Log.e("id", id);
                                            delete();
                                            if (BillBean.parseData(result).getRs()
                                                    .equals("1")) {

                                                goodSingleInfos.clear();
                                                post();
                                                goodListsRes = SellSaveListRes
                                                        .parseData(result);
                                                List<GoodsInfoBean> mSellDeleteListBeen = goodListsRes.getList();
                                                String msg = BillBean.parseData(result)
                                                        .getMsg();
                                                if ("no result!".equals(msg)) {
                                                    hint.setVisibility(View.VISIBLE);
                                                    listview_sell
                                                            .setVisibility(View.GONE);
                                                } else {
                                                    goodSingleInfos
                                                            .addAll(mSellDeleteListBeen);
                                                }
                                            }
                                            mySellAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            });

                    // Rebinds the adapter and pull listener and replaces handler, as onViewCreated
                    // did.
                    listview_sell.setAdapter(mySellAdapter);
                    listview_sell.setPullRefreshEnable(true);
                    listview_sell.setPullLoadEnable(true);
                    listview_sell.setXListViewListener(SellFragment.this);
                    mySellAdapter.notifyDataSetChanged();
                    handler = new Handler();
                    // Restores the list in case an earlier delete had hidden it behind the hint.
                    hint.setVisibility(View.GONE);
                    listview_sell.setVisibility(View.VISIBLE);
                } else if (newTitleRs.equals("2")) {
                    Toast.makeText(getActivity(), "标题重复，请重新创建！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "创建失败，请重试！",
                            Toast.LENGTH_SHORT).show();
                }
                // Runs on every outcome, and the dialog is dismissed even after a failed or
                // duplicate create.
                mySellAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // This dialog local is separate from the DialogInterface that the confirm handler
        // receives.
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the trimmed search text, quoted by Gson, with the fixed paging plus type invoicing and
     * mode 4. The m and c values are used as they stand.
     */
    private void search() {
        String et_search = et_search_sell.getText().toString().trim();
        String url = "{\"m\":\"sreach\",\"c\":\"sreachall\",\"sender\":"
                + user + ",\"num\":" + new Gson().toJson(et_search) + ",\"getpage\":" + getpage + ",\"getperpagenum\":" + getperpagenum + " " +
                ",\"type\":\"invoicing\",\"mode\":4}";

        result = httpPostUtil.httpPost(url, getActivity());


    }

    /**
     * Caches the one TextView of a row so that recycled rows skip the lookup.
     */
    private class ViewHolder {
        TextView tv_sell_name;
    }
}
