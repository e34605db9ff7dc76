/*
 * Shows a sale record's colour/size rows on a single ViewPager page, lets the user select and
 * delete rows and open their pictures, and saves the record to the server. initData builds one
 * PinkSample and one SingleSendUtil for the page and stores its view in listViews. pageListener
 * then points the shared fields singleSampleUtil, pinkSample and sizeCountDaos at the current
 * page, and myBaseAdapter and the price callback read those fields. Saving is a chain of three
 * POSTs, each started from the previous callback's onSuccess. Row pictures are uploaded first,
 * then intro pictures, and each returned name replaces the local value by index. Finally the whole
 * SellSaveRes is posted as JSON.
 */
package com.fenlevan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.activity.ImagePageActivity;
import com.fenlevan.activity.PublicDetailActivity;
import com.fenlevan.adapter.SellSaveAdapter;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.bean.ReturnImgJsonBean;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.SellSaveRes;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.utils.SingleSendUtil;
import com.fenlevan.utils.StringArrayUtil;
import com.fenlevan.view.MyGridView;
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
 * Acts as the callback for SellSaveAdapter and SingleSendUtil, so edits made inside a row's size
 * grid come back here through priceCallBackByTel.
 */
public class SellOfTotalFragment extends BaseFragment implements View.OnClickListener, SellSaveAdapter.ContactInterface,
        SingleSendUtil.PriceInterface {

    private LinearLayout ll_samplepink_light;
    private LinearLayout ll_samplepink_open;
    private ViewPager viewpager_samplepink;
    private TextView iv_return;
    /**
     * Keeps init from running again when onViewCreated is repeated; otherwise listViews,
     * pinkSamples and sampleUtils would each gain a second page entry.
     */
    private boolean init;
    /**
     * The single highlighted row, or null; it is cleared whenever the page changes.
     */
    public ViewHolder tagHolder;
    /**
     * Parallel to pinkSamples and sampleUtils: page i uses the entry at index i in all three
     * lists.
     */
    private List<View> listViews = new ArrayList<View>();
    /**
     * Rows shown by myBaseAdapter. onPageSelected reassigns it to the current sample's colour
     * list, so deleting through it also changes that sample.
     */
    private List<SizeCountDao> sizeCountDaos = new ArrayList<SizeCountDao>();
    private List<PinkSample> pinkSamples = new ArrayList<PinkSample>();
    private SingleSendUtil singleSampleUtil;
    private List<SingleSendUtil> sampleUtils = new ArrayList<SingleSendUtil>();
    private PinkSample pinkSample = new PinkSample();
    private PinkSendRes pinkSendRes = new PinkSendRes();
    private boolean isSend;
    private SharedPreferences mSharedPreferences;
    private String user;
    private SellSaveRes sellSaveRes;

    /**
     * The record travels in the arguments Bundle under the key that initData reads back, so it
     * survives fragment recreation.
     */
    public static SellOfTotalFragment newInstance(SellSaveRes sellSaveRes) {
        SellOfTotalFragment fragment = new SellOfTotalFragment();
        Bundle args = new Bundle();
        args.putParcelable("sellSaveRes", sellSaveRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getActionBar().hide();
        mSharedPreferences = getActivity().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        // Falls back to an empty string when no user name is stored; this value becomes the sender
        // or receiver of outgoing records.
        user = mSharedPreferences.getString("userName", "");

        if (!init) {
            init();
            init = true;
        }
    }

    private void init() {
        // The order matters: views must be found before listeners are attached and before initData
        // sets the pager adapter.
        initView();
        initClick();
        initData();

    }

    private void initView() {
        // Looks up views in the activity's whole hierarchy, not in the fragment's own view.
        viewpager_samplepink = (ViewPager) getActivity().findViewById(
                R.id.viewpager_samplepink);
        ll_samplepink_light = (LinearLayout) getActivity().findViewById(
                R.id.ll_samplepink_light);
        ll_samplepink_open = (LinearLayout) getActivity().findViewById(
                R.id.ll_samplepink_open);

    }

    private void initClick() {
        ll_samplepink_light.setOnClickListener(this);
        ll_samplepink_open.setOnClickListener(this);
    }

    private void initData() {
        // Requires the fragment to have been built through newInstance; without that argument
        // sellSaveRes is null and the next line throws.
        sellSaveRes = getArguments().getParcelable("sellSaveRes");
        sizeCountDaos = sellSaveRes.getSalesdata();
        // Three cases (non-empty, empty and null sales data) each end with exactly one page in the
        // pager.
        if (sizeCountDaos != null) {
            if (sizeCountDaos.size() > 0) {
                PinkSample sample = new PinkSample();
                sample.setColor(sizeCountDaos);
                pinkSamples.add(sample);
                // pinkSamples holds only the sample added just above, so this loop builds one
                // page.
                for (int i = 0; i < pinkSamples.size(); i++) {
                    SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
                    sampleUtil.setCallBack(this);
                    sampleUtils.add(sampleUtil);
                    PinkSample pinkSample = pinkSamples.get(i);
                    listViews.add(sampleUtil.addSellData(pinkSample));
                }
                viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
                // ViewPager does not report the first page through the listener, so the shared
                // page fields are set by hand before any row is drawn.
                pageListener.onPageSelected(0);
                viewpager_samplepink.setOnPageChangeListener(pageListener);
                MyTrafficPageAdapter.notifyDataSetChanged();
                myBaseAdapter.notifyDataSetChanged();
            } else {
                PinkSample sample = new PinkSample();
                sample.setColor(sizeCountDaos);
                pinkSamples.add(sample);
                SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
                sampleUtil.setCallBack(this);
                sampleUtils.add(sampleUtil);
                listViews.add(sampleUtil.addSellData(sample));
                viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
                viewpager_samplepink.setOnPageChangeListener(pageListener);
                pageListener.onPageSelected(0);
                // onPageSelected(0) has just replaced the pinkSample field with page 0's sample,
                // so this links the record's sales data to that sample's colour list.
                sellSaveRes.setSalesdata(pinkSample.getColor());
                // Fills pinkSendRes with every page sample, the "save"/"exchange" action pair and
                // the current user as sender.
                pinkSendRes.setInfo(pinkSamples);
                pinkSendRes.setC("save");
                pinkSendRes.setM("exchange");
                pinkSendRes.setSender(user);
            }
        } else {
            // Swaps a null list for an empty one so the row adapter and the price sum always have
            // a list to read.
            sizeCountDaos = new ArrayList<SizeCountDao>();
            SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
            sampleUtil.setCallBack(this);
            sampleUtils.add(sampleUtil);
            PinkSample pinkSample = new PinkSample();
            pinkSample.setColor(sizeCountDaos);
            pinkSamples.add(pinkSample);
            listViews.add(sampleUtil.addSellData(pinkSample));
            viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
            viewpager_samplepink.setOnPageChangeListener(pageListener);
            pageListener.onPageSelected(0);
            sellSaveRes.setSalesdata(pinkSample.getColor());
            pinkSendRes.setInfo(pinkSamples);
            pinkSendRes.setC("save");
            pinkSendRes.setM("exchange");
            pinkSendRes.setSender(user);

        }
    }

    /**
     * Holds one row's views plus the adapter of its size grid. itemPos records the row's position
     * when the row is selected.
     */
    public class ViewHolder {

        protected ImageView iv_pink_color_delete;
        protected RelativeLayout rl_addpig;
        protected ImageView iv_pinkaddpig;
        protected ImageView iv_camera;
        protected MyGridView view_mysize_girdview;
        protected TextView tv_size_count;
        private TextView tv_pink_color;
        private int itemPos;
        private SellSaveAdapter singleSizeAdapter;

        /**
         * Builds a fresh SellSaveAdapter on every call and replaces the previous one, so each
         * getView rebuilds the grid's adapter.
         */
        public SellSaveAdapter getMyAdapter(PinkSample pinkSample, SizeCountDao sizeCountDao,
                                        int position) {
            singleSizeAdapter = new SellSaveAdapter(getActivity(), tv_size_count, view_mysize_girdview,
                    pinkSample, sizeCountDao, position);
            return singleSizeAdapter;
        }

        /**
         * Depends on getMyAdapter having been called first; before that singleSizeAdapter is null.
         */
        public void addMgvOneSize() {
            singleSizeAdapter.addSize();
        }
    }

    /**
     * Renders the rows of whichever page is current. Every SingleSendUtil receives this same
     * adapter instance.
     */
    private BaseAdapter myBaseAdapter = new BaseAdapter() {

        @Override
        public View getView(final int posLay, View convertView, ViewGroup parent) {
            final int pos = posLay;
            // Reads sizeCountDaos when the row is drawn, so after a page switch it shows the new
            // page's rows.
            final SizeCountDao sizeCountDao = sizeCountDaos.get(posLay);
            final ViewHolder holder;
            // Inflates and caches the child views only for a new row; a recycled row takes its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.listview_pink, null);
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
            // Listeners are set again on every bind because a recycled row would otherwise keep
            // closures over its old position and row data.
            holder.iv_pink_color_delete
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the row at the position captured when the view was bound,
                            // then rebinds the list so the rows after it get new positions and
                            // numbers; deleting row 2 of 3 relabels the old third row "2".
                            sizeCountDaos.remove(posLay);
                            myBaseAdapter.notifyDataSetChanged();
                        }
                    });
            // Tags the clickable area with its holder so the click handler can recover the row's
            // views.
            holder.rl_addpig.setTag(holder);
            holder.rl_addpig.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Works as a toggle shared by all rows. The first click on any row selects it,
                    // showing the delete icon on a green background. The next click on any row,
                    // even a different one, only clears the current selection, so moving the
                    // selection takes two clicks.
                    if (tagHolder != null) {
                        tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color
                                .parseColor("#FFFFFF"));
                        tagHolder = null;
                    } else if (tagHolder == null) {
                        tagHolder = (ViewHolder) v.getTag();
                        tagHolder.itemPos = pos;
                        tagHolder.iv_pink_color_delete
                                .setVisibility(View.VISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color
                                .parseColor("#E7FAEB"));
                    }
                }
            });
            holder.iv_pinkaddpig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen image page only when the row has a picture.
                    String url = sizeCountDao.getImg();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(), ImagePageActivity.class);
                        intent.putExtra("imageurl", url);
                        startActivity(intent);
                    }
                }
            });
            // The row label is 1-based: position 0 shows "1".
            int pos2 = posLay + 1;
            holder.tv_pink_color.setText(pos2 + "");

            if (!TextUtils.isEmpty(sizeCountDao.getImg())) {
                // A value containing "http" is treated as remote and set by URI. Any other value
                // is treated as a local path, decoded, and given 20-pixel rounded corners.
                if (sizeCountDao.getImg().contains("http")) {
                    holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao.getImg()));
                } else {
                    Bitmap bitmap = BitmapUtil.getEndBitmap(getActivity(), sizeCountDao.getImg());
                    holder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20.0f));
                }
            } else {
                // Rows without a picture show the add-picture placeholder.
                holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);
            }
            int posGv = posLay + 1;
            // The grid adapter gets the current page sample, this row and its 1-based index.
            // Registering this fragment as the callback routes size edits to priceCallBackByTel.
            holder.singleSizeAdapter = holder.getMyAdapter(pinkSample, sizeCountDao, posGv);
            holder.singleSizeAdapter.setCallBack(SellOfTotalFragment.this);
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

            // Reports zero rows instead of failing while the list is null.
            return sizeCountDaos == null ? 0 : sizeCountDaos.size();
        }
    };

    /**
     * Serves the prebuilt page views from listViews. Each view is its own key, so instantiateItem
     * adds the stored view and destroyItem removes it.
     */
    private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {

        // Counts how many upcoming getItemPosition calls should still report POSITION_NONE.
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
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // With one page, the count becomes 1; the pager's single getItemPosition call then
            // returns POSITION_NONE and brings the count back to 0.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // Reports pages as changed after notifyDataSetChanged so the pager rebuilds them
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            // Once the count is used up, pages fall back to the default unchanged position.
            return super.getItemPosition(object);
        }

    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int positon) {
            final int pos = positon;
            // The highlighted row belongs to the old page's list, so the selection is dropped
            // before the lists are switched.
            if (tagHolder != null) {
                tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                tagHolder = null;
            }
            // The index must be a valid page; it selects the matching entries of the parallel
            // lists that feed the row adapter and the price sum.
            singleSampleUtil = sampleUtils.get(pos);
            pinkSample = pinkSamples.get(pos);
            sizeCountDaos = pinkSample.getColor();
        }

        @Override
        public void onPageScrolled(int positon, float positionOffest,
                                   int positionOffestPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Redraws the rows 300 ms after any scroll-state change. The listener runs on the UI
            // thread, so the new Handler posts the redraw back to that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myBaseAdapter.notifyDataSetChanged();
                }
            }, 300);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_samplepink_light:
                // Opens the detail editor with the record under request code 17; its answer is
                // handled in onActivityResult.
                Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
                intent.putExtra("sellSaveRes",sellSaveRes);
                startActivityForResult(intent, 17);
                getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);

                break;
            case R.id.ll_samplepink_open:
                // The action fields are set here, before the upload chain starts. The final
                // request serialises the record before it sets these fields again, so the JSON
                // carries these values.
                sellSaveRes.setM("invoicing");
                sellSaveRes.setC("save");
                sellSaveRes.setReceiver(user);
                Log.e("sellSaveRes", sellSaveRes.toString());
                Toast.makeText(getActivity(), "正在保存..请稍后..", Toast.LENGTH_LONG).show();
                saveAndSendGood();
                break;
            case R.id.tv_return_samplesend:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, not the request code: the detail activity must return 17
        // with the extra "sellSaveResReturn". Only the intro text and intro pictures are copied
        // back.
        if (resultCode == 17 && data != null) {
            SellSaveRes sellSave = data.getExtras().getParcelable("sellSaveResReturn");
            sellSaveRes.setIntropic(sellSave.getIntropic());
            sellSaveRes.setIntro(sellSave.getIntro());
        }
    }


    /**
     * Builds one string per row of the total data, in row order. Remote values, non-storage values
     * and empty values pass through unchanged. Paths under "/storage" are shrunk and
     * Base64-encoded. Keeping one entry per row lets reply item k map back to row k.
     */
    private void saveAndSendGood() {
        List<String> baseStrings = new ArrayList<String>();
        List<SizeCountDao> sizeCountDaos = sellSaveRes.getTotaldate();
        for (int j = 0; j < sizeCountDaos.size(); j++) {
            String imgNopc = sizeCountDaos.get(j).getImg();
            if (!TextUtils.isEmpty(imgNopc)) {
                if (!imgNopc.contains("http")) {
                    if (imgNopc.contains("/storage")) {
                        Bitmap bitmap = BitmapUtil.lessenUriImage(getActivity(), imgNopc);
                        String url = BitmapUtil.bitmapToBase64(bitmap);
                        baseStrings.add(url);
                    } else {
                        baseStrings.add(imgNopc);
                    }
                } else {
                    baseStrings.add(imgNopc);
                }
            } else {
                baseStrings.add(imgNopc);
            }
        }

        // Sends the list as a JSON array in the "json_content" body field to the multi-picture
        // upload endpoint.
        String colorJson = new Gson().toJson(baseStrings);
        HttpUtils httpUtil = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("json_content", colorJson);
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/app/mulitupload_pic.php",
                requestParams, SendMyColorCallBack);
    }

    /**
     * Writes the returned names back into the rows by index; k always equals j. With 3 rows and a
     * reply of 2 names, rows 0 and 1 are updated and row 2 keeps its old value. It then prepares
     * the intro pictures the same way and starts the second upload.
     */
    private RequestCallBack SendMyColorCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,
                    ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();
            int k=0;
            List<SizeCountDao> sizeCountDaos = sellSaveRes.getTotaldate();
            for (int j = 0; j < sizeCountDaos.size(); j++) {
                    if(k< msg.size()){
                        sizeCountDaos.get(j).setImg(msg.get(k));

                    }
                k++;
            }
            List<String> baseStrings = new ArrayList<String>();
            List<String> intropics = sellSaveRes.getIntropic();
            // When there are no intro pictures, a single empty string is uploaded so the chain
            // still moves on to the save step.
            if(intropics==null){
                baseStrings.add("");
            }else{
                for (int j = 0; j < intropics.size(); j++) {
                    String imgNopc = intropics.get(j);
                    if (!TextUtils.isEmpty(imgNopc)) {
                        if (!imgNopc.contains("http")) {
                            if (imgNopc.contains("/storage")) {
                                Bitmap bitmap = BitmapUtil.lessenUriImage(getActivity(), imgNopc);
                                String url = BitmapUtil.bitmapToBase64(bitmap);
                                baseStrings.add(url);
                            } else {
                                baseStrings.add(imgNopc);
                            }
                        } else {
                            baseStrings.add(imgNopc);
                        }
                    } else {
                        baseStrings.add(imgNopc);
                    }
                }
            }

            String colorJson = new Gson().toJson(baseStrings);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);
            httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/app/mulitupload_pic.php",
                    requestParams, SendMyInpicCallBack);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed picture upload ends the chain, and the record is not posted.
            isSend = false;
            Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_LONG)
                    .show();

        }
    };


    /**
     * Puts the returned names into the intro picture list by index, following the same rule as the
     * row pictures. A null list ignores the reply. It then posts the whole record.
     */
    private RequestCallBack SendMyInpicCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json,
                    ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();
            int k=0;
            List<String> intropics = sellSaveRes.getIntropic();
            if(intropics!=null){
                for (int j = 0; j < intropics.size(); j++) {
                    if(k< msg.size()) {
                        intropics.set(j, msg.get(k));

                    }
                    k++;
                }
            }

            // Serialised only after both uploads have replaced local pictures with the server's
            // names.
            String colorJson = new Gson().toJson(sellSaveRes);
            sellSaveRes.setM("invoicing");
            sellSaveRes.setC("save");
            sellSaveRes.setReceiver(user);
            Log.e("selljson",colorJson);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);
            httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/app/data.php",
                    requestParams, SendSaveCallBack);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_LONG)
                    .show();
        }
    };
    /**
     * Cleans the raw reply with StringArrayUtil.getJsonString before parsing. Only rs == 1 counts
     * as success; an empty reply, any other rs, or a network error shows the failure toast.
     */
    private RequestCallBack SendSaveCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            Log.e("json",json);
            String newString = StringArrayUtil.getJsonString(json);
            if (newString != null && !TextUtils.isEmpty(newString)) {
                ReturnJsonBean returnJsonBean = new Gson().fromJson(newString, ReturnJsonBean.class);
                if (returnJsonBean.getRs() == 1) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Layout that BaseFragment inflates for this fragment.
     */
    @Override
    public int getChildLay() {
        return R.layout.fragment_selloftotal;
    }

    @Override
    public void callBackByTel(String answer) {
    }

    /**
     * Sums every size quantity across all rows of the current page; rows [2, 3] and [1] give 6. It
     * passes the total and the callback's answer to the page's SingleSendUtil and stores the
     * resulting price text on the page sample. Each row's size list must be non-null.
     */
    @Override
    public void priceCallBackByTel(String answer) {
        int total = 0;
        for (int i = 0; i < sizeCountDaos.size(); i++) {
            SizeCountDao sizeCount = sizeCountDaos.get(i);
            List<Integer> sizevalue = sizeCount.getSizevalue();
            for (int j = 0; j < sizevalue.size(); j++) {
                int intValue = sizevalue.get(j);
                total += intValue;
            }
        }
        singleSampleUtil.setTotalPrice(total, answer);
        pinkSample.setPrice(singleSampleUtil.getTotalPriceText());
    }

}
