/*
 * Shows two tabs of exchange records, filled from the server or left empty depending on how the
 * activity was started. initData chooses the request from the intent extras. getId sends
 * exchange/getsenddetail, getclouddetail or getreceivedetail depending on pinkId, and collectId
 * sends getfavoritedetail. With neither extra, both lists start empty. A reply lands in
 * receiveCollectCallBack, which copies info and refundinfo into the shared pinkSendRes and calls
 * setFragmentsData. That method builds both fragments from the same pinkSendRes and shows the
 * first; the radio group listener then swaps between them, but does nothing while the list is
 * still empty.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.GoodJsonSendBean;
import com.fenlevan.bean.PinkExchangeRes;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.fragment.ReplaceGoodFragment;
import com.fenlevan.fragment.ReturnGoodFragment;
import com.example.fenlevan.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 退换货页面
 */

public class NewSampleActivity extends Activity {

    private FrameLayout fragment_replace_container;//供下面容器来用
    private RadioGroup rg_sellsave;//往来切换容器
    /**
     * Index 0 holds the ReturnGoodFragment for rb_reback and index 1 the ReplaceGoodFragment for
     * rb_replace; the list stays empty until setFragmentsData runs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioButton rb_reback;//退款记录
    private RadioButton rb_replace;//退换货记录
    private TextView tv_return;//返回键

    /**
     * Created in initData before any request, so both the empty-data branch and the reply
     * callbacks fill the same object that the fragments receive.
     */
    private PinkSendRes pinkSendRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_newreplace);
        init();
    }

    /**
     * 初始化对象
     */
    private void init() {
        initView();
        initClick();
        // Runs last because its empty-data branch calls setFragmentsData straight away, which
        // needs rg_sellsave and the listener from initView and initClick.
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        fragment_replace_container = (FrameLayout) findViewById(R.id.fragment_replace_container);//供下面容器来用
        rg_sellsave = (RadioGroup) findViewById(R.id.rg_sellsave);//往来切换容器
        rb_reback = (RadioButton) findViewById(R.id.rb_reback);
        rb_replace = (RadioButton) findViewById(R.id.rb_replace);
        tv_return = (TextView) findViewById(R.id.tv_return_newsample);
    }

    /**
     * 初始化监听
     */
    private void initClick() {
        rg_sellsave.setOnCheckedChangeListener(myCheckedChangeListener);
        tv_return.setOnClickListener(myReturnClickListener);
    }

    /**
     * 请求获取PinkExchange数据
     * 判断是否是由退换货通知进入，传递不同的c参数和Id值
     */
    private void initData() {
        String id = getIntent().getStringExtra("getId");//是否有收货通知传递的Id
        String collectId = getIntent().getStringExtra("collectId");//是否有收藏传递的Id
        // A missing pinkId defaults to 0, which leads to getreceivedetail.
        int pinkid = getIntent().getIntExtra("pinkId", 0);
        pinkSendRes = new PinkSendRes();
        // getId wins when both extras are present. The value goes through Integer.parseInt, so a
        // non-numeric id throws NumberFormatException.
        if (!TextUtils.isEmpty(id)) {
            GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
            goodJsonSendBean.setId(Integer.parseInt(id));
            goodJsonSendBean.setM("exchange");
            if (pinkid == 7) {
                goodJsonSendBean.setC("getsenddetail");
            } else if (pinkid == 11) {
                goodJsonSendBean.setC("getclouddetail");
            } else {
                goodJsonSendBean.setC("getreceivedetail");
            }

            // Gson serializes the bean into the single json_content form field that the server
            // endpoint expects.
            String json = new Gson().toJson(goodJsonSendBean);

            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", json);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, receiveCollectCallBack);

        } else if (collectId != null) {//collectId
            GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
            goodJsonSendBean.setId(Integer.parseInt(collectId));
            goodJsonSendBean.setM("exchange");
            goodJsonSendBean.setC("getfavoritedetail");

            String json = new Gson().toJson(goodJsonSendBean);

            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", json);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, receiveCollectCallBack);

        } else {
            // With no id, both tabs are built at once around empty lists instead of waiting for a
            // reply.
            List<PinkSample> info = new ArrayList<>();
            List<PinkSample> returnInfo = new ArrayList<>();

            pinkSendRes.setInfo(info);
            pinkSendRes.setRefundinfo(returnInfo);

            setFragmentsData();

        }

    }

    /**
     * 切换标签监听器，往来切换容器
     */
    private RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The child position is overwritten by the switch for both known ids: rb_reback maps
            // to 0 and rb_replace to 1. Any other id keeps its position in the group.
            int index = group.indexOfChild(group.findViewById(checkedId));
            switch (checkedId) {
                case R.id.rb_reback:
                    index = 0;
                    break;
                case R.id.rb_replace:
                    index = 1;
                    break;
            }
            // A tab change before the reply arrives would index an empty list, so it is ignored.
            if (fragments.isEmpty()) {//详情还没返回，页面还没建好
                return;
            }
            Fragment fragment = fragments.get(index);
            FragmentTransaction beginTrasaction = getFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the container before adding the chosen one.
            beginTrasaction.replace(R.id.fragment_replace_container, fragment).commit();
        }
    };

    /**
     * 退货和退换货接受监听器
     */
    private RequestCallBack receiveCollectCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            Log.e("json", json);

            // Gson returns null for an empty body, which is what the toast branch below handles.
            PinkExchangeRes pinkExchangeRes = new Gson().fromJson(json, PinkExchangeRes.class);

            if (pinkExchangeRes == null) {
                Toast.makeText(NewSampleActivity.this, "数据出错了哦", Toast.LENGTH_SHORT).show();
            } else {

                List<PinkSample> info = pinkExchangeRes.getInfo();
                List<PinkSample> refundInfo = pinkExchangeRes.getRefundinfo();

                Log.e("result-info", info.toString());
                Log.e("result-refundInfo", refundInfo.toString());

                // Both lists overwrite the shared pinkSendRes, the same object handed to both
                // fragments.
                pinkSendRes.setInfo(info);
                pinkSendRes.setRefundinfo(refundInfo);

                setFragmentsData();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(NewSampleActivity.this, "获取失败", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * 退换货和退货接受监听器
     */
    private RequestCallBack receivePinkCallBack = new RequestCallBack() {
        // Handles a reply exactly as receiveCollectCallBack does.
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            Log.e("json", json);

            PinkExchangeRes pinkExchangeRes = new Gson().fromJson(json, PinkExchangeRes.class);

            if (pinkExchangeRes == null) {
                Toast.makeText(NewSampleActivity.this, "数据出错了哦", Toast.LENGTH_SHORT).show();
            } else {

                List<PinkSample> info = pinkExchangeRes.getInfo();
                List<PinkSample> refundInfo = pinkExchangeRes.getRefundinfo();

                Log.e("result-info", info.toString());
                Log.e("result-refundInfo", refundInfo.toString());

                pinkSendRes.setInfo(info);
                pinkSendRes.setRefundinfo(refundInfo);

                setFragmentsData();
            }


        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(NewSampleActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 设置Fragment的数据
     */
    public void setFragmentsData() {
        // Appends rather than resets, and both fragments receive the same pinkSendRes instance.
        fragments.add(ReturnGoodFragment.newInstance(pinkSendRes));
        fragments.add(ReplaceGoodFragment.newInstance(pinkSendRes));
        FragmentTransaction beginTrasaction = getFragmentManager().beginTransaction();
        beginTrasaction.replace(R.id.fragment_replace_container, fragments.get(0)).commit();
        // The listener is called by hand with rb_reback, so it maps to index 0 and shows the first
        // fragment again. This does not depend on the radio group firing. The setChecked call that
        // follows then makes the radio state match; if the check actually changes, the group fires
        // the listener once more with the same index 0.
        myCheckedChangeListener.onCheckedChanged(rg_sellsave, R.id.rb_reback);
        ((RadioButton) rg_sellsave.getChildAt(0)).setChecked(true);
    }

    /**
     * 点击返回监听
     */
    private View.OnClickListener myReturnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the page without the custom transition that the back key uses.
            NewSampleActivity.this.finish();
        }
    };

    /**
     * 点击返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // overridePendingTransition has to follow finish to apply to this exit. Returning false
        // here skips the superclass handling of the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
