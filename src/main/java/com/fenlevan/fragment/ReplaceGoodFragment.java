/*
 * Edits an exchange request held in a PinkSendRes. Each sample gets one swipeable page, each page
 * has a list of color rows, and each row has a size grid; the request's images are then uploaded
 * and the request is submitted. Page views, SingleSendUtil helpers and PinkSample entries sit in
 * three parallel lists kept in the same order. onPageSelected points the shared current fields
 * (singleSampleUtil, pinkSample, sizeCountDaos) at one index, and every dialog, row listener and
 * price callback acts through them. Save, send and collect all run one four-step chain of upload
 * callbacks, each writing the server's image URLs back by position before starting the next; the
 * isSend and isCollect flags, set before the chain starts, choose the final request.
 */
package com.fenlevan.fragment;

import android.annotation.SuppressLint;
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
 * Receives the bottom bar clicks and the callbacks from SingleSendUtil and SingleSizeAdapter,
 * which recompute counts and prices. Every callback reads the current-page fields, so none may run
 * before onPageSelected has set them.
 */
public class ReplaceGoodFragment extends BaseFragment implements
        OnClickListener, ContactInterface, PriceInterface, AllPriceInterface,
        NumInterface {

    private ViewPager viewpager_samplepink;
    private LinearLayout ll_samplepink_size;
    private LinearLayout ll_samplepink_color;
    private LinearLayout ll_samplepink_light;
    private LinearLayout ll_samplepink_open;
    private TextView tv_price_allcount;
    /**
     * Page views shown by the ViewPager, index-aligned with sampleUtils and pinkSamples; adding or
     * removing a page must touch all three lists at the same index, because onPageSelected reads
     * all three with one position.
     */
    private List<View> listViews = new ArrayList<View>();

    /**
     * One helper per page in page order; allPriceCallBackByTel sums the total price of every entry
     * here.
     */
    private List<SingleSendUtil> sampleUtils = new ArrayList<SingleSendUtil>();
    /**
     * Helper of the page last passed to onPageSelected; pinkSample and sizeCountDaos below belong
     * to that same page.
     */
    private SingleSendUtil singleSampleUtil;
    private PopupWindow pw;

    private String user;
    private SharedPreferences mSharedPreferences;
    private PinkSendRes pinkSendRes;
    /**
     * The same list object that pinkSendRes.getInfo() returns, so pages added or removed on screen
     * change what the upload chain sends and submits.
     */
    private List<PinkSample> pinkSamples;
    private PinkSample pinkSample;
    /**
     * Color rows of the current sample and the data behind myBaseAdapter; the reference is
     * replaced on every page change.
     */
    private List<SizeCountDao> sizeCountDaos;

    /**
     * Guards init so a re-created view does not append a second set of pages to the lists.
     */
    private boolean init;
    /**
     * Set by the send action and read at the end of the upload chain to open the contact screen;
     * every failing step and the final step clear it.
     */
    private boolean isSend;
    /**
     * File the camera writes to; set before the capture intent is launched and rewritten to a
     * /storage form when the result arrives.
     */
    private String mFilePath;
    /**
     * Created anew by each saveAndSendGood call; the progress handler and every upload callback
     * use it, so they rely on a chain having started.
     */
    private ProgressDialog progressDialog;
    /**
     * Set when CollectActivity returns, choosing the savefavorite request at the end of the chain;
     * favoriteId holds the id it returned.
     */
    private boolean isCollect;
    private String favoriteId;
    private TextView iv_return;
    /**
     * Holder of the color row currently selected, or null. The size dialog and the album and
     * camera results act on it, and most actions that change the selection first reset the old
     * row's highlight and delete icon.
     */
    public ViewHolder tagHolder;

    /**
     * Request code for CollectActivity; onActivityResult matches it together with RESULT_OK.
     */
    public static final int REQUSET = 7;

    @Override
    public int getChildLay() {
        return R.layout.fragment_replacegood;
    }

    /**
     * Hands out the request object itself, which the upload chain changes in place.
     */
    public PinkSendRes getPinkSendRes() {
        return pinkSendRes;
    }

    /**
     * Stores the request in the arguments bundle under "pinkSendRes", the key initData reads it
     * back with.
     */
    public static ReplaceGoodFragment newInstance(PinkSendRes pinkSendRes) {

        Bundle args = new Bundle();

        args.putParcelable("pinkSendRes", pinkSendRes);

        ReplaceGoodFragment fragment = new ReplaceGoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the saved user name (empty string if none), later used as sender of the request, hides
     * the action bar and builds the UI only on the first call.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSharedPreferences = getActivity().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        user = mSharedPreferences.getString("userName", "");

        getActivity().getActionBar().hide();
        if (!init) {
            init();
            init = true;
        }
    }

    /**
     * Order matters: initClick attaches listeners to the views initView finds, and initData fills
     * the ViewPager found there.
     */
    private void init() {
        initView();
        initClick();
        initData();
    }

    /**
     * Looks the views up in the activity's hierarchy, not the fragment's view, so the fragment
     * layout must already be attached to the activity when this runs.
     */
    private void initView() {
        viewpager_samplepink = (ViewPager) getActivity().findViewById(
                R.id.viewpager_samplepink);
        ll_samplepink_size = (LinearLayout) getActivity().findViewById(
                R.id.ll_samplepink_size);
        ll_samplepink_color = (LinearLayout) getActivity().findViewById(
                R.id.ll_samplepink_color);
        ll_samplepink_light = (LinearLayout) getActivity().findViewById(
                R.id.ll_samplepink_light);
        ll_samplepink_open = (LinearLayout) getActivity().findViewById(
                R.id.ll_samplepink_open);
        tv_price_allcount = (TextView) getActivity().findViewById(
                R.id.tv_price_allcount);

    }

    private void initClick() {
        ll_samplepink_size.setOnClickListener(this);
        ll_samplepink_color.setOnClickListener(this);
        ll_samplepink_light.setOnClickListener(this);
        ll_samplepink_open.setOnClickListener(this);
    }

    /**
     * With samples, builds one page per sample and fills its number, date and price fields; with
     * none, creates one empty sample and page, so there is always at least one page to edit.
     */
    private void initData() {
        pinkSendRes = getArguments().getParcelable("pinkSendRes");
        pinkSamples = pinkSendRes.getInfo();
        if (pinkSamples.size() > 0) {
            viewpager_samplepink.setOnPageChangeListener(pageListener);
            for (int i = 0; i < pinkSamples.size(); i++) {
                SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(),
                        myBaseAdapter);
                sampleUtils.add(sampleUtil);
                PinkSample pinkSample = pinkSamples.get(i);
                listViews.add(sampleUtil.addData(pinkSample));
                // Selecting index i while building makes the shared fields refer to the page being
                // set up, so callbacks fired by the setters below update this sample and not
                // another.
                pageListener.onPageSelected(i);
                // Page numbers shown are 1-based: the sample at index 0 is page 1.
                sampleUtil.setPageCount(i + 1);
                sampleUtil.setCallBack(this);
                sampleUtil.setAllCallBack(this);
                sampleUtil.setNumCallBack(this);
                sampleUtil.setNumText(pinkSample.getNum());
                sampleUtil.setTimeText(pinkSample.getDate());
                sampleUtil.setPriceText(pinkSample.getPrice());
            }
            // Once all pages exist the adapter is attached and page 0 is made current, which also
            // points the shared fields back at the first sample.
            viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
            pageListener.onPageSelected(0);
            MyTrafficPageAdapter.notifyDataSetChanged();
            myBaseAdapter.notifyDataSetChanged();
        } else {
            SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(),
                    myBaseAdapter);
            sampleUtil.setCallBack(this);
            sampleUtil.setAllCallBack(this);
            sampleUtil.setNumCallBack(this);
            sampleUtils.add(sampleUtil);
            PinkSample pinkSample = new PinkSample();
            listViews.add(sampleUtil.addLightView(pinkSample));
            sampleUtil.setPageCount(1);
            pinkSamples.add(pinkSample);
            // 设置适配器
            viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
            viewpager_samplepink.setOnPageChangeListener(pageListener);
            // Must come before the next two lines, because it sets singleSampleUtil to this page's
            // helper.
            pageListener.onPageSelected(0);
            // Seeds the sample with the number text and current time shown on the new page, so
            // both are filled even if the user never edits them.
            pinkSample.setNum(singleSampleUtil.getNumText());
            pinkSample.setDate(singleSampleUtil.getNowTime());
        }
    }

    /**
     * Handles the return and exchange buttons and the four bottom bar entries. The three counter
     * dialogs share one pattern: parse the shown count, change it by one, and apply the same
     * change to the data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the hosting activity using the app's enter and exit animations.
            case R.id.tv_return_samplesend:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_enter,
                        R.anim.activity_exit);
                break;
            case R.id.iv_exchange:
                Intent intent = new Intent(getActivity(), SampleSendActivity.class);
                startActivity(intent);
                break;
            // 弹出颜色对话框
            case R.id.ll_samplepink_color:
                // The color counter can remove rows, so any selected row is unselected first.
                if (tagHolder != null) {
                    tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                    tagHolder.rl_addpig.setBackgroundColor(Color
                            .parseColor("#FFFFFF"));
                    tagHolder = null;
                }

                LayoutInflater layoutInflater = LayoutInflater
                        .from(getActivity());
                View mydialogView = layoutInflater.inflate(R.layout.dialog_add,
                        null);
                final Dialog alertDialog = new AlertDialog.Builder(
                        getActivity()).setView(mydialogView).create();
                ImageView colordelete = (ImageView) mydialogView
                        .findViewById(R.id.public_delete);

                ImageView iv_dialog_less = (ImageView) mydialogView
                        .findViewById(R.id.iv_dialog_less);
                ImageView iv_dialog_add = (ImageView) mydialogView
                        .findViewById(R.id.iv_dialog_add);
                final TextView et_dialog_count = (TextView) mydialogView
                        .findViewById(R.id.et_dialog_count);
                // Starts from the current number of color rows on this page.
                et_dialog_count.setText(sizeCountDaos.size() + "");

                iv_dialog_less.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String text = et_dialog_count.getText().toString()
                                .trim();
                        int parseInt = Integer.parseInt(text);
                        // The guard checks the list rather than the shown number, so decrementing
                        // stops once no color rows remain; each step removes the last row and
                        // redraws the list.
                        if (sizeCountDaos.size() > 0) {
                            parseInt--;
                            text = parseInt + "";
                            et_dialog_count.setText(text);
                            sizeCountDaos.remove(sizeCountDaos.size() - 1);
                            myBaseAdapter.notifyDataSetChanged();
                        }
                    }
                });

                iv_dialog_add.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String text = et_dialog_count.getText().toString()
                                .trim();
                        int parseInt = Integer.parseInt(text);
                        parseInt++;
                        text = parseInt + "";
                        et_dialog_count.setText(text);
                        // Creating the new row is left to the page helper, which was built with
                        // myBaseAdapter; the count text is only a display and is not checked
                        // against the list.
                        singleSampleUtil.addListItem(pinkSample);
                    }
                });

                colordelete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Touching outside does not close the dialog; only its delete icon does.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            // 弹出尺码对话框
            case R.id.ll_samplepink_size:
                // Sizes belong to one color row, so the size dialog needs a selected row; without
                // one a toast asks the user to select a color first.
                if (tagHolder == null) {
                    Toast.makeText(getActivity(), "请选中当前的颜色哦！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 生成dialog：
                LayoutInflater layoutInflatersize = LayoutInflater
                        .from(getActivity());
                View mydialogViewsize = layoutInflatersize.inflate(
                        R.layout.dialog_size_add, null);
                final Dialog alertDialogsize = new AlertDialog.Builder(
                        getActivity()).setView(mydialogViewsize).create();

                final ImageView iv_dialog_sizeless = (ImageView) mydialogViewsize
                        .findViewById(R.id.iv_dialog_less);
                final ImageView iv_dialog_sizeadd = (ImageView) mydialogViewsize
                        .findViewById(R.id.iv_dialog_add);
                final ImageView public_delete = (ImageView) mydialogViewsize
                        .findViewById(R.id.public_delete);
                final TextView et_dialog_countsize = (TextView) mydialogViewsize
                        .findViewById(R.id.et_dialog_count);
                // Starts from the number of cells currently drawn in the selected row's size grid.
                et_dialog_countsize.setText(""
                        + tagHolder.view_mysize_girdview.getChildCount());
                iv_dialog_sizeless.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = et_dialog_countsize.getText().toString()
                                .trim();
                        int parseInt = Integer.parseInt(text);

                        // Stops at zero; each step removes a size through the selected row's
                        // adapter and redraws its grid.
                        if (parseInt > 0) {
                            parseInt--;
                            text = parseInt + "";
                            et_dialog_countsize.setText(text);
                            tagHolder.singleSizeAdapter.removeSize();
                            tagHolder.singleSizeAdapter.notifyDataSetChanged();

                        }

                    }

                });

                iv_dialog_sizeadd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = et_dialog_countsize.getText().toString()
                                .trim();
                        int parseInt = Integer.parseInt(text);
                        parseInt++;
                        text = parseInt + "";
                        et_dialog_countsize.setText(text);
                        // Adds a size cell through the selected row's adapter.
                        tagHolder.singleSizeAdapter.addSize();
                    }
                });

                public_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialogsize.dismiss();
                    }
                });

                alertDialogsize.setCanceledOnTouchOutside(false);

                alertDialogsize.show();

                break;
            // 增减货号器
            case R.id.ll_samplepink_light:
                // 生成dialog：
                LayoutInflater layoutInflaterlight = LayoutInflater
                        .from(getActivity());
                // Reuses the counter dialog layout, retitled, to add and remove whole pages, each
                // page being one sample.
                View mydialogViewlight = layoutInflaterlight.inflate(
                        R.layout.dialog_add, null);
                final Dialog alertDialoglight = new AlertDialog.Builder(
                        getActivity()).setView(mydialogViewlight).create();

                ImageView iv_dialog_lesslight = (ImageView) mydialogViewlight
                        .findViewById(R.id.iv_dialog_less);
                ImageView iv_dialog_addlight = (ImageView) mydialogViewlight
                        .findViewById(R.id.iv_dialog_add);
                ImageView lightdelete = (ImageView) mydialogViewlight
                        .findViewById(R.id.public_delete);
                TextView tv_dialog = (TextView) mydialogViewlight
                        .findViewById(R.id.tv_dialog);
                tv_dialog.setText("货号增减器");
                final TextView et_dialog_countlight = (TextView) mydialogViewlight
                        .findViewById(R.id.et_dialog_count);
                // Starts from the number of pages.
                et_dialog_countlight.setText(listViews.size() + "");
                iv_dialog_lesslight.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String text = et_dialog_countlight.getText().toString()
                                .trim();
                        int parseInt = Integer.parseInt(text);
                        // At least one page always remains. Removal drops the last entry of all
                        // three parallel lists together, refreshes the pager and shows the new
                        // last page; with 3 pages the count goes to 2 and index 1 is shown.
                        if (listViews.size() > 1) {
                            parseInt--;
                            text = parseInt + "";
                            et_dialog_countlight.setText(text);

                            // 减值
                            listViews.remove(listViews.size() - 1);
                            pinkSamples.remove(pinkSamples.size() - 1);
                            sampleUtils.remove(sampleUtils.size() - 1);
                            MyTrafficPageAdapter.notifyDataSetChanged();
                            viewpager_samplepink.setCurrentItem(
                                    listViews.size() - 1, true);
                        }

                    }
                });

                lightdelete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialoglight.dismiss();

                    }
                });

                // Adds a page the way the empty case of initData does, but dates the new sample
                // with the current time before building its view.
                iv_dialog_addlight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = et_dialog_countlight.getText().toString()
                                .trim();
                        int parseInt = Integer.parseInt(text);
                        parseInt++;
                        text = parseInt + "";
                        et_dialog_countlight.setText(text);
                        // 新增
                        SingleSendUtil sampleUtil = new SingleSendUtil(
                                getActivity(), myBaseAdapter);
                        sampleUtil.setCallBack(ReplaceGoodFragment.this);
                        sampleUtil.setAllCallBack(ReplaceGoodFragment.this);
                        sampleUtil.setNumCallBack(ReplaceGoodFragment.this);
                        sampleUtils.add(sampleUtil);
                        PinkSample pinkSample = new PinkSample();
                        pinkSample.setDate(sampleUtil.getNowTime());
                        listViews.add(sampleUtil.addLightView(pinkSample));
                        // Receives the new count, so going from 2 pages to 3 numbers the new page
                        // 3.
                        sampleUtil.setPageCount(parseInt);// pageCount数字会跟着递增
                        pinkSamples.add(pinkSample);
                        // Both adapters are refreshed, then the pager moves to the new page.
                        MyTrafficPageAdapter.notifyDataSetChanged();
                        myBaseAdapter.notifyDataSetChanged();
                        viewpager_samplepink.setCurrentItem(
                                listViews.size() - 1, true);
                    }
                });

                alertDialoglight.setCanceledOnTouchOutside(false);

                alertDialoglight.show();
                break;
            // 收藏发布
            case R.id.ll_samplepink_open:
                // Shows a popup at the bottom of the window offering send, cancel, save, detail
                // and collect.
                View view = View.inflate(getActivity(),
                        R.layout.popwindow_pinkpublic, null);
                pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                TextView pop_send = (TextView) view.findViewById(R.id.tv_send);
                TextView tv_cancel = (TextView) view
                        .findViewById(R.id.tv_cancel);
                TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
                TextView tv_detail = (TextView) view
                        .findViewById(R.id.tv_detail);
                TextView tv_collect = (TextView) view
                        .findViewById(R.id.tv_collect);

                pop_send.setOnClickListener(myPopSendListener);
                tv_cancel.setOnClickListener(myCancelSendListener);
                tv_save.setOnClickListener(mySaveSendListener);
                // 详情
                tv_detail.setOnClickListener(myDetailSendListener);
                // 收藏
                tv_collect.setOnClickListener(myCollectSendListener);

                int[] location = new int[2];
                view.getLocationInWindow(location);

                pw.setAnimationStyle(R.style.pw_style);

                // A background drawable, here fully transparent, is set so the focusable popup
                // closes on outside touches and the back key.
                ColorDrawable dw = new ColorDrawable(0);

                pw.setBackgroundDrawable(dw);

                // Dims the activity while the popup shows; the dismiss listener restores full
                // opacity however the popup is closed.
                ScreenAlphaUtil.backgroundAlpha(getActivity(), 0.5f);

                pw.setFocusable(true);

                pw.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                pw.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        ScreenAlphaUtil.backgroundAlpha(getActivity(), 1);
                    }
                });
                break;
        }
    }

    // 定义tab监听器
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int positon) {
        }

        @Override
        public void onPageScrolled(int positon, float positionOffset,
                int positionOffsetPixels) {
        }

        // Clears any row selection, since it belongs to the list of the page being left, then
        // points the shared fields at the chosen page; initData calls this directly too. The
        // helper's notifyData runs 300 ms later through a new Handler.
        @Override
        public void onPageSelected(int positon) {
            int pos = positon;
            if (tagHolder != null) {
                tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                tagHolder.rl_addpig.setBackgroundColor(Color
                        .parseColor("#FFFFFF"));
                tagHolder = null;
            }

            // Indexes sampleUtils and pinkSamples by the same position, which holds only while the
            // two lists stay aligned.
            singleSampleUtil = sampleUtils.get(pos);
            pinkSample = pinkSamples.get(pos);
            sizeCountDaos = pinkSample.getColor();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    singleSampleUtil.notifyData();
                }
            }, 300);
        }

    };

    // listview的底下；出现一些点击事件
    // 详情点击事件
    private OnClickListener myDetailSendListener = new OnClickListener() {
        // Opens the detail editor with the current sample; it answers with result code 17, and
        // onActivityResult copies the returned description into the current sample.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
            intent.putExtra("pinksample", pinkSample);
            startActivityForResult(intent, 17);
            // 添加跳转页面动画
            getActivity().overridePendingTransition(R.anim.activity_enter,
                    R.anim.activity_exit);
            // 取消popwindow
            pw.dismiss();
        }
    };

    // 收藏发布点击事件
    private OnClickListener myCollectSendListener = new OnClickListener() {
        // Checks the samples with StringArrayUtil.isNullNum and shows a toast when it reports
        // true. Otherwise CollectActivity picks the target, and the upload chain starts only from
        // its result in onActivityResult.
        @Override
        public void onClick(View v) {

            boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
            // 货号为空
            if (isNull) {
                Toast.makeText(getActivity(), "货号不能为空哦", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 保存
                Intent collectIntent = new Intent(getActivity(),
                        CollectActivity.class);
                collectIntent.putExtra("collectString", "collectString");
                startActivityForResult(collectIntent, REQUSET);
                pw.dismiss();
            }
        }
    };

    // popwindow发布事件
    private OnClickListener myPopSendListener = new OnClickListener() {

        // Sets isSend before starting the chain, so the last step opens the contact screen instead
        // of posting a save.
        @Override
        public void onClick(View v) {
            boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
            // 货号为空
            if (isNull) {
                Toast.makeText(getActivity(), "货号不能为空哦", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getActivity(), "正在上传数据..请稍后..",
                        Toast.LENGTH_LONG).show();
                isSend = true;
                saveAndSendGood();
                pw.dismiss();
            }
        }
    };

    // popwindow取消事件
    private OnClickListener myCancelSendListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            pw.dismiss();
        }
    };

    // popwindow保存的事件
    private OnClickListener mySaveSendListener = new OnClickListener() {

        // Starts the chain without setting either flag, so the last step posts the plain "save"
        // request.
        @Override
        public void onClick(View v) {
            boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
            // 货号为空
            if (isNull) {
                Toast.makeText(getActivity(), "货号不能为空哦", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getActivity(), "正在保存..请稍后..",
                        Toast.LENGTH_LONG).show();
                saveAndSendGood();
                pw.dismiss();
            }
        }
    };

    /**
     * First step of the upload chain. Shows a horizontal progress dialog from 0 to 100 that
     * handler updates from UpdateOneThread. It then builds one entry per color row of every refund
     * sample and posts the list as a JSON array in json_content; SendMyColorCallBack continues the
     * chain.
     */
    private void saveAndSendGood() {
        // 开启子线程跑进度条
        UpdateOneThread thread = new UpdateOneThread();
        thread.setData(handler);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.show();
        thread.start();

        List<String> baseStrings = new ArrayList<String>();
        List<PinkSample> returnSamples = pinkSendRes.getRefundinfo();
        // One entry per color row, in sample then row order, is what lets the callback map
        // returned URLs back by position; samples with 2 and 1 rows send 3 entries.
        for (int i = 0; i < returnSamples.size(); i++) {
            PinkSample pinkSample = returnSamples.get(i);
            // 颜色
            List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
            for (int j = 0; j < sizeCountDaos.size(); j++) {
                String imgNopc = sizeCountDaos.get(j).getImg();
                // Empty values and strings containing "http" pass unchanged; local paths
                // containing "/storage" are shrunk and sent as Base64; any other value passes
                // unchanged.
                if (!TextUtils.isEmpty(imgNopc) && !imgNopc.contains("http")) {
                    // 表示是Uri图片
                    if (imgNopc.contains("/storage")) {
                        // 压缩Uri图片，然后转换成Base64
                        Bitmap bitmap = BitmapUtil.lessenUriImage(
                                getActivity(), imgNopc);
                        String url = BitmapUtil.bitmapToBase64(bitmap);
                        baseStrings.add(url);
                    } else {
                        baseStrings.add(imgNopc);
                    }
                } else {
                    baseStrings.add(imgNopc);
                }
            }
        }

        // Gson turns the list into a JSON array of strings, with the Base64 image data inline.
        String colorJson = new Gson().toJson(baseStrings);
        HttpUtils httpUtil = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("json_content", colorJson);

        httpUtil.send(HttpRequest.HttpMethod.POST,
                "http://api.example/app/mulitupload_pic.php", requestParams,
                SendMyColorCallBack);

    }

    /**
     * Row adapter for the color list. It reads sizeCountDaos, so it always shows the page that is
     * current, and every SingleSendUtil is built with this one adapter.
     */
    private BaseAdapter myBaseAdapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView,
                final ViewGroup parent) {
            final int pos = position;
           // The position indexes sizeCountDaos directly; pos and sizeCountDao are captured by the
           // listeners below, so each click acts on the row as it was bound.
           final SizeCountDao sizeCountDao = sizeCountDaos.get(position);
            final ViewHolder holder;
            // The views are found once per inflated row, and the holder is kept in the row's tag
            // for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.listview_pink, null);
                // findviewbyid
                holder.rl_addpig = (RelativeLayout) convertView
                        .findViewById(R.id.rl_addpig);
                holder.iv_pink_color_delete = (ImageView) convertView
                        .findViewById(R.id.iv_pink_color_delete);
                holder.iv_pinkaddpig = (ImageView) convertView
                        .findViewById(R.id.iv_pinkaddpig);
                holder.iv_camera = (ImageView) convertView
                        .findViewById(R.id.iv_camera);
                holder.view_mysize_girdview = (MyGridView) convertView
                        .findViewById(R.id.view_mysize_girdview);
                holder.tv_size_count = (TextView) convertView
                        .findViewById(R.id.tv_size_count);
                holder.tv_pink_color = (TextView) convertView
                        .findViewById(R.id.tv_pink_color);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 删除当前颜色
            holder.iv_pink_color_delete
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the row at its bound position and redraws; the delete icon
                            // is visible only on the selected row.
                            sizeCountDaos.remove(pos);
                            myBaseAdapter.notifyDataSetChanged();
                        }
                    });

            // Tagging the clickable views with the holder lets their listeners recover it from the
            // clicked view.
            holder.rl_addpig.setTag(holder);
            holder.iv_pinkaddpig.setTag(holder);
            holder.iv_camera.setTag(holder);

            // 颜色点击事件
            holder.rl_addpig.setOnClickListener(new OnClickListener() {
                // Single selection as a toggle: while any row is selected a tap only clears that
                // selection. With none selected, this row is stored with its position,
                // highlighted, and shows its delete icon.
                public void onClick(View v) {

                    if (tagHolder != null) {
                        tagHolder.iv_pink_color_delete
                                .setVisibility(View.INVISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color
                                .parseColor("#FFFFFF"));
                        tagHolder = null;
                    } else if (tagHolder == null) {
                        // 存储当前的颜色
                        tagHolder = (ViewHolder) v.getTag();
                        tagHolder.itemPos = pos;
                        tagHolder.iv_pink_color_delete
                                .setVisibility(View.VISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color
                                .parseColor("#E7FAEB"));
                    }
                }

            });

            // 显示图片点击事件
            holder.iv_pinkaddpig.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-image screen only when the row has an image path or URL.
                    String url = sizeCountDao.getImg();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(),
                                ImagePageActivity.class);

                        intent.putExtra("imageurl", url);

                        startActivity(intent);
                    }
                }
            });

            // 相册和拍照
            holder.iv_camera.setOnClickListener(new OnClickListener() {

                // Offers album or camera. Both first replace the selection with this row, so the
                // result can find the row's SizeCountDao through tagHolder.itemPos.
                public void onClick(final View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("添加颜色");
                    final String[] items = new String[] { "从相册选取", "拍照" };

                    builder.setNegativeButton("取消", null);

                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (tagHolder != null) {
                                        tagHolder.iv_pink_color_delete
                                                .setVisibility(View.INVISIBLE);
                                        tagHolder.rl_addpig
                                                .setBackgroundColor(Color
                                                        .parseColor("#FFFFFF"));
                                        tagHolder = null;
                                    }
                                    // 存储当前的颜色
                                    tagHolder = (ViewHolder) view.getTag();
                                    tagHolder.itemPos = pos;

                                    // Album picker; onActivityResult recognises its answer by
                                    // result code 11, not by request code 10.
                                    Intent intent = new Intent(getActivity(),
                                            SampleCameraActivity.class);
                                    startActivityForResult(intent, 10);
                                    break;
                                case 1:
                                    if (tagHolder != null) {
                                        tagHolder.iv_pink_color_delete
                                                .setVisibility(View.INVISIBLE);
                                        tagHolder.rl_addpig
                                                .setBackgroundColor(Color
                                                        .parseColor("#FFFFFF"));
                                        tagHolder = null;
                                    }

                                    // 存储当前的颜色
                                    tagHolder = (ViewHolder) view.getTag();
                                    tagHolder.itemPos = pos;

                                    Intent intent1 = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    DateFormat dateFormat = new DateFormat();
                                    // The file name is the local date and time in yyyyMMdd_hhmmss
                                    // form plus ".jpg"; the camera writes the photo there through
                                    // EXTRA_OUTPUT.
                                    String name = dateFormat.format(
                                            "yyyyMMdd_hhmmss",
                                            Calendar.getInstance(Locale.CHINA))
                                            + ".jpg";
                                    // Creates the folder before the camera tries to write into it.
                                    File mFile = new File("/sdcard/myImage/");
                                    mFile.mkdirs();// 创建文件夹
                                    mFilePath = "/sdcard/myImage/" + name;
                                    Uri uri = Uri.fromFile(new File(mFilePath));
                                    intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                            uri);
                                    intent1.putExtra(
                                            MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    // Request code 2 routes the result to the camera branch of
                                    // onActivityResult.
                                    startActivityForResult(intent1, 2);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });

                    builder.create().show();
                }

            });

            // Rows are numbered from 1.
            holder.tv_pink_color.setText((position + 1) + "");

            // 设置图片
            if (!TextUtils.isEmpty(sizeCountDao.getImg())) {
                // Values containing "http" load by URI. Other values are treated as local paths,
                // decoded by BitmapUtil and shown with 20 px rounded corners. An empty value shows
                // the add-picture placeholder.
                if (sizeCountDao.getImg().contains("http")) {
                    holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao
                            .getImg()));
                } else {
                    Bitmap bitmap = BitmapUtil.getEndBitmap(getActivity(),
                            sizeCountDao.getImg());
                    holder.iv_pinkaddpig.setImageBitmap(BitmapUtil
                            .getRoundedCornerBitmap(bitmap, 20));
                }
            } else {
                holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);
            }

            // 处理列表item事件
            holder.singleSizeAdapter = holder.getMyAdapter(pinkSample,
                    sizeCountDao, (position + 1));
            // A new size adapter is built on every bind and kept in the holder, so the size dialog
            // edits the adapter of the row as last drawn; it reports quantity changes to
            // callBackByTel.
            holder.singleSizeAdapter.setCallBack(ReplaceGoodFragment.this);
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
            // Returns 0 before the first page selection has set sizeCountDaos.
            return sizeCountDaos == null ? 0 : sizeCountDaos.size();
        }

    };

    /**
     * Views of one color row plus its size adapter and bound position; held in the row view's tag
     * and, while the row is selected, in tagHolder.
     */
    public class ViewHolder {
        // 颜色的整个view
        protected RelativeLayout rl_addpig;
        // 垃圾桶
        protected ImageView iv_pink_color_delete;
        // 图片
        protected ImageView iv_pinkaddpig;
        // 拍照
        protected ImageView iv_camera;
        // 第几个
        private TextView tv_pink_color;
        // 尺码
        protected MyGridView view_mysize_girdview;
        // 总数
        protected TextView tv_size_count;

        private SingleSizeAdapter singleSizeAdapter;
        /**
         * Row position at selection time, which onActivityResult uses to find the SizeCountDao to
         * update.
         */
        private int itemPos;

        /**
         * Builds and remembers the size adapter for this row's grid and count label; position is
         * the 1-based row number.
         */
        public SingleSizeAdapter getMyAdapter(PinkSample pinkSample,
                SizeCountDao sizeCountDao, int position) {
            singleSizeAdapter = new SingleSizeAdapter(getActivity(),
                    tv_size_count, view_mysize_girdview, pinkSample,
                    sizeCountDao, position);
            return singleSizeAdapter;
        }

        // 添加一个尺码
        public void addMgvOneSize() {
            singleSizeAdapter.addSize();
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. It moves the progress bar to
     * each message's what value, so senders must post values within the 0 to 100 range set in
     * saveAndSendGood.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("what", msg.what + "");
            progressDialog.setProgress(msg.what);
        };
    };

    /**
     * Second step. Writes the returned URLs into the refund color rows with one running index k,
     * counting rows in the order saveAndSendGood sent them. With rows 2 and 1 and three URLs,
     * sample 0 rows 0 and 1 get the first two and sample 1 row 0 the third; if fewer URLs come
     * back, later rows keep their values. It then uploads the refund samples' description images.
     */
    private RequestCallBack SendMyColorCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,
                    ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();

            List<PinkSample> returnSamples = pinkSendRes.getRefundinfo();
            int k = 0;
            for (int i = 0; i < returnSamples.size(); i++) {
                PinkSample pinkSample = returnSamples.get(i);
                List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
                for (int j = 0; j < sizeCountDaos.size(); j++) {
                    if (k < msg.size()) {
                        sizeCountDaos.get(j).setImg(msg.get(k));
                    }
                    k++;
                }
            }

            // A sample with no description list still sends one empty string, keeping one slot per
            // sample; SendMyInpicCallBack skips that slot with k++.
            List<String> baseStrings = new ArrayList<String>();
            for (int i = 0; i < returnSamples.size(); i++) {
                PinkSample pinkSample = returnSamples.get(i);
                List<String> intropics = pinkSample.getIntropic();
                if (intropics == null) {
                    baseStrings.add("");
                } else {
                    for (int j = 0; j < intropics.size(); j++) {
                        String imgNopc = intropics.get(j);
                        if (!TextUtils.isEmpty(imgNopc)
                                && !imgNopc.contains("http")) {
                            // 表示是Uri图片
                            if (imgNopc.contains("/storage")) {
                                // 压缩Uri图片，然后转换成Base64
                                Bitmap bitmap = BitmapUtil.lessenUriImage(
                                        getActivity(), imgNopc);
                                String url = BitmapUtil.bitmapToBase64(bitmap);
                                baseStrings.add(url);
                            } else {
                                baseStrings.add(imgNopc);
                            }
                        } else {
                            baseStrings.add(imgNopc);
                        }
                    }
                }
            }

            String colorJson = new Gson().toJson(baseStrings);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);

            httpUtil.send(HttpRequest.HttpMethod.POST,
                    "http://api.example/app/mulitupload_pic.php", requestParams,
                    SendMyInpicCallBack);
        }

        // Any failing step ends the chain: both flags are cleared, the progress dialog closes and
        // a toast names the upload that failed.
        @Override
        public void onFailure(HttpException e, String s) {
            isSend = false;
            isCollect = false;
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Third step. Maps the description URLs back in the order sent, counting one slot for each
     * sample without a list to match its placeholder. It then starts UpdateTwoThread and uploads
     * the color images of the exchange samples from getInfo, the ones edited on screen.
     */
    private RequestCallBack SendMyInpicCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,
                    ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();

            List<PinkSample> returnSamples = pinkSendRes.getRefundinfo();
            int k = 0;
            for (int i = 0; i < returnSamples.size(); i++) {
                PinkSample pinkSample = returnSamples.get(i);
                List<String> intropics = pinkSample.getIntropic();
                if (intropics != null) {
                    for (int j = 0; j < intropics.size(); j++) {
                        if (k < msg.size()) {
                            intropics.set(j, msg.get(k));
                        }
                        k++;
                    }
                } else {
                    // Skips the "" placeholder sent for this sample. With a null list followed by
                    // two images, k goes 0 (skipped), 1, 2, so the second sample receives msg[1]
                    // and msg[2].
                    k++;
                }
            }

            List<String> baseStrings = new ArrayList<String>();
            List<PinkSample> replaceSamples = pinkSendRes.getInfo();
            for (int i = 0; i < replaceSamples.size(); i++) {
                PinkSample pinkSample = replaceSamples.get(i);
                List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
                for (int j = 0; j < sizeCountDaos.size(); j++) {
                    String imgNopc = sizeCountDaos.get(j).getImg();
                    if (!TextUtils.isEmpty(imgNopc)
                            && !imgNopc.contains("http")) {
                        // 表示是Uri图片
                        if (imgNopc.contains("/storage")) {
                            // 压缩Uri图片，然后转换成Base64
                            Bitmap bitmap = BitmapUtil.lessenUriImage(
                                    getActivity(), imgNopc);
                            String url = BitmapUtil.bitmapToBase64(bitmap);
                            baseStrings.add(url);
                        } else {
                            baseStrings.add(imgNopc);
                        }
                    } else {
                        baseStrings.add(imgNopc);
                    }
                }
            }

            UpdateTwoThread thread = new UpdateTwoThread();
            thread.setData(handler);
            thread.start();

            String colorJson = new Gson().toJson(baseStrings);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);

            httpUtil.send(HttpRequest.HttpMethod.POST,
                    "http://api.example/app/mulitupload_pic.php", requestParams,
                    SendMyReplaceColorCallBack);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isSend = false;
            isCollect = false;
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fourth step. Writes color URLs into the exchange samples by position, exactly as step two
     * does for the refund samples, then uploads their description images.
     */
    private RequestCallBack SendMyReplaceColorCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,
                    ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();

            List<PinkSample> replaceSamples = pinkSendRes.getInfo();
            int k = 0;
            for (int i = 0; i < replaceSamples.size(); i++) {
                PinkSample pinkSample = replaceSamples.get(i);
                List<SizeCountDao> sizeCountDaos = pinkSample.getColor();
                for (int j = 0; j < sizeCountDaos.size(); j++) {
                    if (k < msg.size()) {
                        sizeCountDaos.get(j).setImg(msg.get(k));
                    }
                    k++;
                }
            }

            List<String> baseStrings = new ArrayList<String>();
            for (int i = 0; i < replaceSamples.size(); i++) {
                PinkSample pinkSample = replaceSamples.get(i);
                List<String> intropics = pinkSample.getIntropic();
                if (intropics == null) {
                    baseStrings.add("");
                } else {
                    for (int j = 0; j < intropics.size(); j++) {
                        String imgNopc = intropics.get(j);
                        if (!TextUtils.isEmpty(imgNopc)
                                && !imgNopc.contains("http")) {
                            // 表示是Uri图片
                            if (imgNopc.contains("/storage")) {
                                // 压缩Uri图片，然后转换成Base64
                                Bitmap bitmap = BitmapUtil.lessenUriImage(
                                        getActivity(), imgNopc);
                                String url = BitmapUtil.bitmapToBase64(bitmap);
                                baseStrings.add(url);
                            } else {
                                baseStrings.add(imgNopc);
                            }
                        } else {
                            baseStrings.add(imgNopc);
                        }
                    }
                }
            }

            String colorJson = new Gson().toJson(baseStrings);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);

            httpUtil.send(HttpRequest.HttpMethod.POST,
                    "http://api.example/app/mulitupload_pic.php", requestParams,
                    SendMyReplaceInpicCallBack);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isSend = false;
            isCollect = false;
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Last step. Writes the description URLs back, starts UpdateThreeThread and closes the
     * progress dialog, then uses the flags. Send fills the action fields and sender and opens
     * SendContactActivity with the whole request; collect posts it as savefavorite with
     * favoriteId; otherwise it posts a plain save.
     */
    private RequestCallBack SendMyReplaceInpicCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,
                    ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();

            List<PinkSample> replaceSamples = pinkSendRes.getInfo();
            int k = 0;
            for (int i = 0; i < replaceSamples.size(); i++) {
                PinkSample pinkSample = replaceSamples.get(i);
                List<String> intropics = pinkSample.getIntropic();
                if (intropics != null) {
                    for (int j = 0; j < intropics.size(); j++) {
                        if (k < msg.size()) {
                            intropics.set(j, msg.get(k));
                        }
                        k++;
                    }
                } else {
                    k++;
                }
            }

            UpdateThreeThread thread = new UpdateThreeThread();
            thread.setData(handler);
            thread.start();
            progressDialog.dismiss();

            // 发布数据
            if (isSend) {
                // Each flag is cleared as it is used, so the next chain defaults to a save unless
                // a flag is set again.
                isSend = false;
                pinkSendRes.setC("send");
                pinkSendRes.setM("exchange");
                pinkSendRes.setSender(user);
                Intent intent = new Intent(getActivity(),
                        SendContactActivity.class);
                intent.putExtra("pinkSendRes", pinkSendRes);
                startActivity(intent);
            }
            // 如果是收藏发布
            else if (isCollect) {
                isCollect = false;
                pinkSendRes.setM("exchange");
                pinkSendRes.setC("savefavorite");
                pinkSendRes.setSender(user);
                // favoriteId comes from CollectActivity; Integer.parseInt throws
                // NumberFormatException if it is not a whole number.
                pinkSendRes.setFavorite(Integer.parseInt(favoriteId));

                // The whole request is posted as json_content; every image value the chain
                // uploaded has been replaced by the URL the server returned.
                String pinkResJson = new Gson().toJson(pinkSendRes);
                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", pinkResJson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/app/data.php",
                        requestParams, SendCollectCallBack);
            }
            // 保存数据
            else {
                pinkSendRes.setC("save");
                pinkSendRes.setM("exchange");
                pinkSendRes.setSender(user);

                String pinkResJson = new Gson().toJson(pinkSendRes);
                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", pinkResJson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/app/data.php",
                        requestParams, SendSaveCallBack);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isSend = false;
            isCollect = false;
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_SHORT).show();
        }
    };

    private RequestCallBack SendSaveCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            // The response passes through StringArrayUtil.getJsonString before parsing. Only rs
            // equal to 1 shows the success toast; any other value shows nothing.
            String newJson = StringArrayUtil.getJsonString(json);
            Log.e("return", json);
            ReturnJsonBean returnJsonBean = new Gson().fromJson(newJson,
                    ReturnJsonBean.class);
            if (returnJsonBean.getRs() == 1) {
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Handles the collect result the same way as the save result, with its own messages.
     */
    private RequestCallBack SendCollectCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            String newJson = StringArrayUtil.getJsonString(json);
            Log.e("return", json);
            ReturnJsonBean returnJsonBean = new Gson().fromJson(newJson,
                    ReturnJsonBean.class);
            if (returnJsonBean.getRs() == 1) {
                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
        }

    };

    private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {
        // How many pages must still be reported as changed after the last notifyDataSetChanged.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return listViews == null ? 0 : listViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        // Pages are the stored views themselves: the pager adds and removes the same objects
        // instead of inflating new ones, and isViewFromObject compares them by identity.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        // Records the page count before the base class asks each page for its position.
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // 数据变化后让所有页面重新创建
        @Override
        public int getItemPosition(Object object) {

            // During notifyDataSetChanged the ViewPager calls this for each existing page.
            // Answering POSITION_NONE for up to mChildCount of them makes it destroy and re-add
            // them, so pages added or removed at the end appear correctly. After a change with 3
            // pages, the next 3 calls return POSITION_NONE and then the default answer resumes.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    };

    /**
     * Routes results. Result code 11 carries album images for the selected row; request code 2 is
     * the camera; result code 17 returns the edited description; REQUSET with RESULT_OK starts a
     * collect upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 颜色
        if (resultCode == 11 && data != null) {
            ArrayList<String> imageArrayList = data.getExtras()
                    .getStringArrayList("images");
            // tagHolder was set before the picker opened, and its itemPos picks the row that takes
            // the first image.
            SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);
            for (int i = 0; i < imageArrayList.size(); i++) {
                // Every image after the first adds a new color row to the current sample through
                // the page helper. The selected row previews the first image with rounded corners.
                if (i > 0) {
                    singleSampleUtil.addColorListItem(pinkSample,
                            imageArrayList.get(i));
                }
                // 设置图片
                Bitmap bitmap = BitmapUtil.getEndBitmap(getActivity(),
                        imageArrayList.get(0));
                tagHolder.iv_pinkaddpig.setImageBitmap(BitmapUtil
                        .getRoundedCornerBitmap(bitmap, 20));
            }
            // Storing the path is what the upload chain later finds and encodes; an empty list
            // leaves the row unchanged.
            if (imageArrayList.size() > 0) {
                sizeCountDao.setImg(imageArrayList.get(0));
            }
           // Clears the reference without resetting the row's highlight.
           tagHolder = null;
        }
        // 照相
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Returns without touching the row when external storage is not mounted.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    return;
                }
                SizeCountDao sizeCountDao = sizeCountDaos
                        .get(tagHolder.itemPos);
                // Replaces the leading "/sdcard" (7 characters) with "/storage/emulated/0", so
                // "/sdcard/myImage/a.jpg" becomes "/storage/emulated/0/myImage/a.jpg". The
                // "/storage" part is what saveAndSendGood and its callbacks look for when they
                // compress and encode local images.
                mFilePath = "/storage/emulated/0" + mFilePath.substring(7);
                BitmapUtil.loadUriImage(getActivity(), mFilePath,
                        tagHolder.iv_pinkaddpig);
                sizeCountDao.setImg(mFilePath);
                tagHolder = null;
            }
        }
        // Copies only the description images and text into the current sample; its colors and
        // sizes are left as they are.
        if (resultCode == 17 && data != null) {
            PinkSample pinksampleReturn = data.getExtras().getParcelable(
                    "pinksampleReturn");
            pinkSample.setIntropic(pinksampleReturn.getIntropic());
            pinkSample.setIntro(pinksampleReturn.getIntro());
        }
        // Keeps the returned collectId for the savefavorite request and starts the chain as save
        // does, with isCollect choosing the last step.
        if (requestCode == REQUSET && resultCode == Activity.RESULT_OK) {
            favoriteId = data.getStringExtra("collectId");
            isCollect = true;
            Toast.makeText(getActivity(), "正在收藏..请稍后..", Toast.LENGTH_LONG)
                    .show();
            saveAndSendGood();
        }
    }

    /**
     * Stores the edited number text on the current sample.
     */
    @Override
    public void NumCallBackByTel(String answer) {
        pinkSample.setNum(answer);
    }

    /**
     * Totals the quantities in every size of every color row on the current page; rows with sizes
     * [2, 3] and [1] give 6. It passes that count with the new unit price text to the helper to
     * set the page total, then saves the helper's price text on the sample.
     */
    @Override
    public void priceCallBackByTel(String answer) {
        int total = 0;
        for (int i = 0; i < sizeCountDaos.size(); i++) {
            List<Integer> sizevalue = sizeCountDaos.get(i).getSizevalue();
            for (int j = 0; j < sizevalue.size(); j++) {
                int parseInt = sizevalue.get(j);
                total += parseInt;
            }
        }

        singleSampleUtil.setTotalPrice(total, answer);
        pinkSample.setPrice(singleSampleUtil.getPriceText());
    }

    /**
     * Sums every page's total price. Each total is parsed, rounded to two decimals by a US-format
     * DecimalFormat so the decimal separator is a dot in any locale, and parsed again; page totals
     * "10.5" and "4" give 14.5, shown as "14.5".
     */
    @Override
    public void allPriceCallBackByTel(String answer) {
        // 循环所有的实体类
        double allTotal = 0;
        // 获取所有的实体类价格
        for (int m = 0; m < sampleUtils.size(); m++) {
            SingleSendUtil mySampleUtil = sampleUtils.get(m);
            String totalPriceText = mySampleUtil.getTotalPriceText();
            DecimalFormat myformat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            // A total text that is not a number makes parseDouble throw NumberFormatException.
            double num = Double.parseDouble(totalPriceText);
            double newNum = Double.parseDouble(myformat.format(num));
            allTotal += newNum;
        }
        tv_price_allcount.setText(allTotal + "");
    }

    /**
     * Called by the size adapters when a quantity changes. It recounts the page's quantities in
     * the same way as priceCallBackByTel and stores the count on the helper.
     */
    @Override
    public void callBackByTel(PinkSample pinkSample) {
        int total = 0;
        for (int i = 0; i < sizeCountDaos.size(); i++) {
            List<Integer> sizevalue = sizeCountDaos.get(i).getSizevalue();
            for (int j = 0; j < sizevalue.size(); j++) {
                int parseInt = sizevalue.get(j);
                total += parseInt;
            }
        }

        singleSampleUtil.setSizeTotal(total);

        // The total price is recomputed only after a unit price has been entered; until then only
        // the count changes.
        String priceText = singleSampleUtil.getPriceText();
        // 如果价格不为空；则处理影响
        if (!TextUtils.isEmpty(priceText)) {
            singleSampleUtil.setTotalPrice(total, priceText);
        }
    }
}
