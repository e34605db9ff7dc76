/*
 * Shows the remaining stock of a product per color and size, computed as total stock minus sales,
 * lets rows be removed and saves the result to a server. The SellSaveRes passed to newInstance
 * supplies both lists; getDeleteSizeList merges them into sizeCountDaos, which initData wraps in
 * one PinkSample and one ViewPager page built by SingleSendUtil. myBaseAdapter draws the color
 * rows, and pageListener points singleSampleUtil, pinkSample and sizeCountDaos at the selected
 * page, so the row adapter and the price callback read that page's data. Saving is three chained
 * POSTs: color images first, then intro images, then the whole SellSaveRes with the returned image
 * addresses swapped in.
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
import com.fenlevan.activity.SampleSendActivity;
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
 * Listens for clicks on the two header layouts and receives the callbacks of the SellSaveAdapter
 * rows and the SingleSendUtil pages.
 */
public class SaveOfTotalFragment extends BaseFragment implements View.OnClickListener, SellSaveAdapter.ContactInterface, SingleSendUtil.PriceInterface{

    private ViewPager viewpager_samplepink;
    private LinearLayout ll_samplepink_light, ll_samplepink_open;

    /**
     * One prebuilt page view per entry of pinkSamples, at the same index; MyTrafficPageAdapter
     * hands these views straight to the ViewPager.
     */
    private List<View> listViews = new ArrayList<>();
    private SingleSendUtil singleSampleUtil;

    private SharedPreferences mSharedPreferences;
    /**
     * Rows of the page in view. onPageSelected reassigns this field to the selected sample's color
     * list, so the row adapter and both callbacks follow whatever list it holds at the time.
     */
    private List<SizeCountDao> sizeCountDaos = new ArrayList<>();
    /**
     * pinkSamples, sampleUtils and listViews are parallel lists indexed by page number.
     */
    private List<PinkSample> pinkSamples = new ArrayList<>();
    private List<SingleSendUtil> sampleUtils = new ArrayList<>();
    /**
     * Sample of the page in view; getView passes it to each row's SellSaveAdapter, and
     * priceCallBackByTel stores the price text in it.
     */
    private PinkSample pinkSample = new PinkSample();
    private PinkSendRes pinkSendRes = new PinkSendRes();


    private TextView iv_return;
    /**
     * Request object that is finally serialized and posted. getDeleteSizeList replaces it with the
     * one from the arguments, and the save chain rewrites its image fields in place.
     */
    private SellSaveRes sellSaveRes;
    /**
     * Stored user name, or "" when none is stored; used as sender or receiver of the requests.
     */
    private String user;

    @Override
    public int getChildLay() {
        return R.layout.fragment_saveoftotal;
    }

    /**
     * getDeleteSizeList reads the object back under the same "sellSaveRes" key, so the fragment
     * must be created here or given that argument.
     */
    public static SaveOfTotalFragment newInstance(SellSaveRes sellSaveRes) {
        SaveOfTotalFragment fragment = new SaveOfTotalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sellSaveRes", sellSaveRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getActionBar().hide();
        // The account name comes from the "userInfo" preferences file under "userName".
        mSharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        user = mSharedPreferences.getString("userName", "");
        sellSaveRes = new SellSaveRes();
        // The lists are fields that outlive the view, so they are emptied first; otherwise
        // recreating the view would add a second copy of every row and page.
        sizeCountDaos.clear();
        pinkSamples.clear();
        listViews.clear();
        sampleUtils.clear();
        init();
    }

    /**
     * Views must be found before listeners are attached, and both before initData, which sets the
     * ViewPager's adapter.
     */
    private void init() {
        initView();
        initClick();
        initData();
    }

    private void initView() {
        viewpager_samplepink = (ViewPager) getActivity().findViewById(R.id.viewpager_samplepink);
        ll_samplepink_light = (LinearLayout) getActivity().findViewById(R.id.ll_samplepink_light);
        ll_samplepink_open = (LinearLayout) getActivity().findViewById(R.id.ll_samplepink_open);
    }

    private void initClick() {
        ll_samplepink_light.setOnClickListener(this);
        ll_samplepink_open.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills sizeCountDaos from the arguments; everything below builds on that list.
        getDeleteSizeList();
        // The computed rows become the stock that is later sent with the request.
        sellSaveRes.setStockdata(sizeCountDaos);
        if(sizeCountDaos != null) {
            PinkSample sample = new PinkSample();
            sample.setColor(sizeCountDaos);
            pinkSamples.add(sample);
            for (int i = 0; i < pinkSamples.size(); i++) {
                // Each page gets its own SingleSendUtil, which builds the page view for its sample
                // and reports price changes back to this fragment.
                SingleSendUtil sampleUtil = new SingleSendUtil(getActivity(), myBaseAdapter);
                sampleUtil.setCallBack(this);
                sampleUtils.add(sampleUtil);
                PinkSample pinkSample = pinkSamples.get(i);
                listViews.add(sampleUtil.addSellData(pinkSample));
            }
            viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
            // Setting an adapter does not report the first page as selected, so this call sets
            // singleSampleUtil, pinkSample and sizeCountDaos for page 0 by hand.
            pageListener.onPageSelected(0);
            viewpager_samplepink.setOnPageChangeListener(pageListener);
            // Records the page count so getItemPosition makes the ViewPager rebuild every existing
            // page.
            MyTrafficPageAdapter.notifyDataSetChanged();
        }else{
            // Builds the same single page and also fills pinkSendRes with the sample list, the
            // "save" and "exchange" values and the sender name.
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
            sellSaveRes.setStockdata(pinkSample.getColor());
            pinkSendRes.setInfo(pinkSamples);
            pinkSendRes.setC("save");
            pinkSendRes.setM("exchange");
            pinkSendRes.setSender(user);
        }
        // Redraws the rows now that sizeCountDaos points at page 0's color list.
        myBaseAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the stock rows from the argument's totaldate and salesdata, matching colors by image
     * string and sizes by name. Example: total A{S=10, M=5} and sales A{S=3, L=2} give A{S=7, M=5,
     * L=-2}. A color only in totals is added unchanged, and a color only in sales is added with
     * negated counts. Both lists must be non-null.
     */
    private void getDeleteSizeList(){
        sellSaveRes = getArguments().getParcelable("sellSaveRes");
        List<SizeCountDao> totaldateLists = sellSaveRes.getTotaldate();

        List<SizeCountDao> salesdataLists = sellSaveRes.getSalesdata();

        // With no totals, every sales color becomes a negative stock row, handled by the else
        // branch below.
        if(totaldateLists.size() != 0){
            for(int i = 0;i < totaldateLists.size(); i ++){
                SizeCountDao totalDao = totaldateLists.get(i);
                boolean isColorExist = false;
                for(int j = 0;j < salesdataLists.size();j ++){
                    SizeCountDao salesDao = salesdataLists.get(j);

                    // Colors match when the image strings are equal; equals is called on the sales
                    // image, so it must be non-null.
                    if(!salesDao.getImg().equals(totalDao.getImg())) continue;
                    SizeCountDao saveDao = new SizeCountDao();
                    List<String> saveSizename = new ArrayList<>();
                    List<Integer> saveSizeValue = new ArrayList<>();

                    saveDao.setImg(totalDao.getImg());

                    List<String> totalSizename = totalDao.getSizename();
                    List<String> salesSizename = salesDao.getSizename();

                    List<Integer> totalSizeValue = totalDao.getSizevalue();
                    List<Integer> salesSizeValue = salesDao.getSizevalue();
                    // First pass keeps every total size, minus the sales count when the same size
                    // name was sold; only the first sales size with that name is subtracted.
                    for(int m = 0; m < totalSizename.size(); m ++){
                        String totalName = totalSizename.get(m);
                        int totalValue = totalSizeValue.get(m);
                        boolean isExist = false;
                        for(int n= 0; n < salesSizename.size(); n ++ ){
                            String salesName = salesSizename.get(n);
                            int salesValue = salesSizeValue.get(n);
                            if(totalName.equals(salesName)){
                                saveSizename.add(totalName);
                                saveSizeValue.add(totalValue - salesValue);
                                isExist = true;
                                break;
                            }
                        }
                        if(!isExist){
                            saveSizename.add(totalName);
                            saveSizeValue.add(totalValue);
                        }
                    }
                    // Second pass adds sizes that were sold but never stocked, as negative counts.
                    for(int m = 0; m < salesSizename.size(); m ++){
                        String salesName = salesSizename.get(m);
                        int salesValue = salesSizeValue.get(m);
                        boolean isExist = false;
                        for(int n = 0; n < totalSizename.size(); n ++){
                            String totalName = totalSizename.get(n);
                            int totalValue = totalSizeValue.get(n);
                            if(totalName.equals(salesName)){
                                isExist = true;
                                break;
                            }
                        }
                        if(!isExist){
                            saveSizename.add(salesName);
                            saveSizeValue.add(-salesValue);
                        }
                    }

                    saveDao.setSizename(saveSizename);
                    saveDao.setSizevalue(saveSizeValue);
                    sizeCountDaos.add(saveDao);
                    isColorExist = true;
                    // Only the first sales entry with the same image is merged into a total color.
                    break;
                }
                if(!isColorExist) {
                    // The total entry itself is added here, not a new object, so later changes to
                    // it also show in totaldate.
                    sizeCountDaos.add(totalDao);
                }
            }

            // Third pass adds colors that appear only in sales, negated as below.
            for(int i = 0;i < salesdataLists.size();i ++){
                SizeCountDao salesDao = salesdataLists.get(i);
                boolean isColorExist = false;
                for(int j = 0;j < totaldateLists.size();j ++){
                    SizeCountDao totalDao = totaldateLists.get(j);
                    if(salesDao.getImg().equals(totalDao.getImg())){
                       isColorExist = true;
                        break;
                    }
                }
                if(!isColorExist){
                    sizeCountDaos.add(negated(salesDao));
                }
            }
        }else{
            for(int i = 0;i < salesdataLists.size();i ++){
                sizeCountDaos.add(negated(salesdataLists.get(i)));
            }
        }
    }

    /**
     * 只卖出未进货的颜色：库存为负的销量，销售记录本身不变
     */
    private static SizeCountDao negated(SizeCountDao salesDao) {
        // Example: sales {S=3, L=2} become {S=-3, L=-2}; the size names are copied into a new list
        // and the values negated one by one.
        SizeCountDao saveDao = new SizeCountDao();
        saveDao.setImg(salesDao.getImg());
        saveDao.setSizename(new ArrayList<>(salesDao.getSizename()));
        List<Integer> saveSizeValue = new ArrayList<>();
        for (int value : salesDao.getSizevalue()) {
            saveSizeValue.add(-value);
        }
        saveDao.setSizevalue(saveSizeValue);
        return saveDao;
    }

    /**
     * One row per color of the current page, read from sizeCountDaos, which can be swapped by
     * onPageSelected.
     */
    private BaseAdapter myBaseAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return sizeCountDaos == null ? 0 : sizeCountDaos.size();
        }

        @Override
        public Object getItem(int i) {
            return sizeCountDaos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // pos is captured by the click handlers below, so it is the row's index at the time it
            // was last drawn.
            final int pos = i;
            final SizeCountDao sizeCountDao = sizeCountDaos.get(pos);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.listview_pink, null);
                holder.rl_addpig = (RelativeLayout) view.findViewById(R.id.rl_addpig);
                holder.iv_pink_color_delete = (ImageView) view.findViewById(R.id.iv_pink_color_delete);
                holder.iv_pinkaddpig = (ImageView) view.findViewById(R.id.iv_pinkaddpig);
                holder.iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
                holder.view_mysize_girdview = (MyGridView) view.findViewById(R.id.view_mysize_girdview);
                holder.tv_size_count = (TextView) view.findViewById(R.id.tv_size_count);
                holder.tv_pink_color = (TextView) view.findViewById(R.id.tv_pink_color);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Removing by index and redrawing at once rebinds every row, so the indexes captured
            // in the other handlers are refreshed too.
            holder.iv_pink_color_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sizeCountDaos.remove(pos);
                    myBaseAdapter.notifyDataSetChanged();
                }
            });



            // The holder is stored on the layout so the click handler gets the holder of the row
            // that was clicked.
            holder.rl_addpig.setTag(holder);
            holder.rl_addpig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At most one row is selected, held in tagHolder. Any click while a row is
                    // selected only clears that selection, so choosing another row takes a second
                    // click.
                    if (tagHolder != null) {
                        tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tagHolder = null;
                    } else if (tagHolder == null) {
                        tagHolder = (ViewHolder) view.getTag();
                        tagHolder.itemPos = pos;
                        tagHolder.iv_pink_color_delete.setVisibility(View.VISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#E7FAEB"));
                    }
                }
            });

            holder.iv_pinkaddpig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image viewer opens only when the color has a non-empty image string.
                    String url = sizeCountDao.getImg();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(), ImagePageActivity.class);
                        intent.putExtra("imageurl", url);
                        startActivity(intent);
                    }
                }
            });

            // Rows are numbered from 1: index 0 shows "1".
            holder.tv_pink_color.setText(i + 1 + "");
            if (!TextUtils.isEmpty(sizeCountDao.getImg())) {
                // Strings containing "http" are shown by URI; any other non-empty string is loaded
                // through BitmapUtil as a local image and drawn with corners rounded by 20.
                if (sizeCountDao.getImg().contains("http")) {
                    holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao.getImg()));
                } else {
                    Bitmap bitmap = BitmapUtil.getEndBitmap(getActivity(), sizeCountDao.getImg());
                    holder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20));
                }
            } else {
                holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);
            }

            // A new grid adapter is made on every bind, with the current pinkSample and the
            // 1-based row number, and reports back to this fragment.
            holder.singleSizeAdapter = holder.getMyAdapter(pinkSample, sizeCountDao, i + 1);
            holder.singleSizeAdapter.setCallBack(SaveOfTotalFragment.this);
            holder.view_mysize_girdview.setAdapter(holder.singleSizeAdapter);
            return view;
        }
    };

    /**
     * The row whose delete icon is shown, or null when no row is selected.
     */
    public ViewHolder tagHolder;

    public class ViewHolder {
        protected RelativeLayout rl_addpig;
        protected ImageView iv_pink_color_delete;
        protected ImageView iv_pinkaddpig;
        protected ImageView iv_camera;
        protected TextView tv_size_count;
        protected MyGridView view_mysize_girdview;
        /**
         * Index of the row when it was selected, set in the row click handler.
         */
        private int itemPos;
        private TextView tv_pink_color;

        private SellSaveAdapter singleSizeAdapter;

        public SellSaveAdapter getMyAdapter(PinkSample pinkSample, SizeCountDao sizeCountDao, int number) {
            singleSizeAdapter = new SellSaveAdapter(getActivity(), tv_size_count, view_mysize_girdview, pinkSample, sizeCountDao, number);
            return singleSizeAdapter;
        }

        /**
         * getMyAdapter must have run first, as it creates singleSizeAdapter.
         */
        public void addMgvOneSize() {
            singleSizeAdapter.addSize();
        }

    }


    /**
     * Serves the prebuilt views in listViews; each view is also its own page key, which
     * isViewFromObject checks by identity.
     */
    private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {
        // How many more getItemPosition calls should answer POSITION_NONE after the last
        // notifyDataSetChanged.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return listViews == null ? 0 : listViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page view is taken from listViews, not inflated, and destroyItem removes it
            // again, so it can be re-added later.
            container.addView(listViews.get(position));

            return listViews.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // Example: with one page, the next getItemPosition call returns POSITION_NONE, so the
            // ViewPager destroys and reinstantiates that page, which plain PagerAdapter would not
            // do because its default keeps existing pages.
            this.mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int i) {
            // Every scroll state change posts a redraw of the rows 300 ms later on the thread that
            // made the Handler, the UI thread here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myBaseAdapter.notifyDataSetChanged();
                }
            }, 300);

        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            final int pos = i;

            // Leaving a page hides the selected row's delete icon and forgets the selection; the
            // row's background is left as it was.
            if (tagHolder != null) {
                tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                tagHolder = null;
            }

            // Switches the shared page state; the three parallel lists must hold an entry for
            // every page index.
            singleSampleUtil = sampleUtils.get(pos);
            pinkSample = pinkSamples.get(pos);
            sizeCountDaos = pinkSample.getColor();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exchange:
                Intent exchangeIntent = new Intent(getActivity(),SampleSendActivity.class);
                startActivity(exchangeIntent);
                break;
            case R.id.ll_samplepink_light:
                Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
                intent.putExtra("sellSaveRes", sellSaveRes);
                // Opens the detail screen with the current request under request code 17;
                // onActivityResult copies the intro fields back.
                startActivityForResult(intent, 17);
                getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                break;
            case R.id.tv_return_samplesend:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                break;
            case R.id.ll_samplepink_open:
                // These values are set before the chain starts, so the JSON serialized at the end
                // of the chain already carries them.
                sellSaveRes.setM("invoicing");
                sellSaveRes.setC("save");
                sellSaveRes.setReceiver(user);
                Log.e("sellSaveRes", sellSaveRes.toString());
                Toast.makeText(getActivity(), "正在保存..请稍后..", Toast.LENGTH_LONG).show();
                saveAndSendGood();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 17 with data is accepted; the intro pictures and text from
        // "sellSaveResReturn" replace the current ones.
        if (resultCode == 17) {
            if (data != null) {
                SellSaveRes sellSave = data.getExtras().getParcelable("sellSaveResReturn");
                sellSaveRes.setIntropic(sellSave.getIntropic());
                sellSaveRes.setIntro(sellSave.getIntro());
            }
        }
    }

    /**
     * 保存并且发送货物信息
     */
    private void saveAndSendGood() {
        // First step of the save chain. Every totaldate color yields exactly one list entry, so
        // the server's returned addresses line up with the colors by index.
        List<String> baseStrings = new ArrayList<>();

        List<SizeCountDao> sizeCountDaos = sellSaveRes.getTotaldate();

        for (int j = 0; j < sizeCountDaos.size(); j++) {
            String imgNopc = sizeCountDaos.get(j).getImg();
            if (!TextUtils.isEmpty(imgNopc) && !imgNopc.contains("http")) {
                // Images under "/storage" are scaled down and sent as Base64; empty strings,
                // "http" addresses and other paths are sent as they are.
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
        }
        String colorJson = new Gson().toJson(baseStrings);
        HttpUtils httpUtil = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("json_content", colorJson);
        // SendMyColorCallBack handles the reply and continues the chain.
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/mulitupload_pic.php", requestParams, SendMyColorCallBack);
    }

    private RequestCallBack SendMyColorCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            // Parses the list of image addresses returned for the colors, in the order they were
            // sent.
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json, ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();
            int k = 0;
            List<SizeCountDao> sizeCountDaos = sellSaveRes.getTotaldate();

            // Entry k of the reply replaces color j; if the reply is shorter, the remaining colors
            // keep their old image strings.
            for (int j = 0; j < sizeCountDaos.size(); j++) {
                if (k < msg.size()) {
                    String localImg = sizeCountDaos.get(j).getImg();
                    sizeCountDaos.get(j).setImg(msg.get(k));
                    // 库存里同一颜色的副本也换成上传后的地址
                    for (SizeCountDao stockDao : sellSaveRes.getStockdata()) {
                        if (localImg != null && localImg.equals(stockDao.getImg())) {
                            stockDao.setImg(msg.get(k));
                        }
                    }
                }
                k++;
            }

            List<String> baseStrings = new ArrayList<>();

            List<String> intropics = sellSaveRes.getIntropic();

            // With no intro pictures, one empty string is sent so the second upload still runs.
            if (intropics == null) {
                baseStrings.add("");
            } else {
                for (int j = 0; j < intropics.size(); j++) {
                    String imgNopc = intropics.get(j);
                    // Same rule as for the colors: only "/storage" paths are scaled and encoded,
                    // and every picture keeps its index.
                    if (!TextUtils.isEmpty(imgNopc) && !imgNopc.contains("http")) {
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
                }
            }
            String colorJson = new Gson().toJson(baseStrings);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);
            // Second step of the chain; SendMyInpicCallBack continues it.
            httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/mulitupload_pic.php", requestParams, SendMyInpicCallBack);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (getActivity() == null) {//界面已经关闭
                return;
            }
            Toast.makeText(getActivity(), "上传颜色失败", Toast.LENGTH_LONG).show();
        }
    };

    private RequestCallBack SendMyInpicCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json, ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();
            int k = 0;

            // Entry k of the reply replaces intro picture j in place; extra pictures beyond the
            // reply keep their old value.
            List<String> intropics = sellSaveRes.getIntropic();
            if(intropics != null) {
                for (int j = 0; j < intropics.size(); j++) {
                    if (k < msg.size()) {
                        intropics.set(j, msg.get(k));
                    }
                    k++;
                }
            }

            // The JSON is taken before the next three setters run, so it holds the values set in
            // onClick before the chain started.
            String colorJson = new Gson().toJson(sellSaveRes);
            sellSaveRes.setM("invoicing");
            sellSaveRes.setC("save");
            sellSaveRes.setReceiver(user);
            Log.e("selljson", colorJson);
            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);
            // Last step: posts the whole request; SendSaveCallBack reports the outcome.
            httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, SendSaveCallBack);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (getActivity() == null) {//界面已经关闭
                return;
            }
            Toast.makeText(getActivity(), "上传详情图片失败", Toast.LENGTH_LONG).show();
        }
    };

    private RequestCallBack SendSaveCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            Log.e("json", json);
            if (getActivity() == null) {//界面已经关闭
                return;
            }
            // The reply goes through StringArrayUtil.getJsonString first; a null or empty result
            // counts as failure, and otherwise rs == 1 means saved.
            String newString = StringArrayUtil.getJsonString(json);
            if (newString != null && !TextUtils.isEmpty(newString)) {
                ReturnJsonBean returnJsonBean = new Gson().fromJson(newString, ReturnJsonBean.class);
                if (returnJsonBean.getRs() == 1) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (getActivity() == null) {//界面已经关闭
                return;
            }
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 回调数据
     * @param answer
     */
    @Override
    public void callBackByTel(String answer) {
        // Adds up every size count of the current page. Example: rows {7, 5, -2} and {3} give 13.
        int total = 0;
        for(int i = 0,j = sizeCountDaos.size();i < j;i ++){
            List<Integer> sizevalue = sizeCountDaos.get(i).getSizevalue();
            for(int m = 0;m < sizevalue.size();m ++){
                int intValue = sizevalue.get(m);
                total = total + intValue;
            }
        }

    }

    @Override
    public void priceCallBackByTel(String answer) {
        // Same sum as above, including negative counts; example: rows {7, 5, -2} and {3} give 13.
        int total = 0;
        for(int i = 0,j = sizeCountDaos.size();i < j;i ++){
            List<Integer> sizevalue = sizeCountDaos.get(i).getSizevalue();
            for(int m = 0;m < sizevalue.size();m ++){
                int intValue = sizevalue.get(m);
                total = total + intValue;
            }
        }
        // The sum and the reported answer go to the current page's SingleSendUtil, whose total
        // price text is then stored in the current sample.
        singleSampleUtil.setTotalPrice(total,answer);
        pinkSample.setPrice(singleSampleUtil.getTotalPriceText());
    }
}
