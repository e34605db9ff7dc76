/*
 * Shows and edits one sample garment: its item number, size range and a swipeable page per colour
 * image, then uploads it to the server to send, save, add to a favourite group or transfer for
 * sale. The sample is loaded from the server by an id in the launching intent, or started empty
 * with today's date. Colour images come from a picker screen or the camera, and edits come back
 * from a detail screen. Every server action goes through one chain: sendDetailImg uploads intro
 * pictures, SendCallBack uploads colour pictures, and SendColorCallBack posts the final request
 * chosen by whichever action flag was set beforehand. goodInfo, the page list and the flags are
 * shared by all of these callbacks.
 */
package com.fenlevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.GoodInfoBean;
import com.fenlevan.bean.GoodJsonSendBean;
import com.fenlevan.bean.GoodSaveBean;
import com.fenlevan.bean.GoodSingleBean;
import com.fenlevan.bean.GoodsSaveBean;
import com.fenlevan.bean.GoodsSendBean;
import com.fenlevan.bean.ReturnImgJsonBean;
import com.fenlevan.bean.ReturnStringJsonBean;
import com.fenlevan.bean.SaveToSellBean;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.utils.ScreenAlphaUtil;
import com.fenlevan.utils.StringArrayUtil;
import com.fenlevan.utils.UpdateOneThread;
import com.fenlevan.utils.UpdateThreeThread;
import com.fenlevan.utils.UpdateTwoThread;
import com.example.fenlevan.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：单个样衣界面
 */

public class SampleSingleActivity extends Activity implements OnClickListener {
    /**
     * Request code for CollectActivity; the matching result in onActivityResult starts the
     * favourite upload.
     */
    public static final int REQUSET = 7;
    protected static final int TAKE_PICTURE = 1;
    /**
     * One of four action flags (with isSendDetail, isSaved and isSavedToSell). Each is set just
     * before sendDetailImg, read and cleared in SendColorCallBack, and all are cleared on any
     * upload failure.
     */
    private boolean isCollect;
    // 商品信息实体类
    private GoodInfoBean goodInfo = new GoodInfoBean();
    private SharedPreferences mSharedPreferences;
    private LinearLayout ll_samplesingle_detail;
    private LinearLayout ll_samplesingle_camera;
    private LinearLayout ll_samplesingle_open;
    private LinearLayout ll_samplesingle_collect;
    private TextView tv_return;
    private TextView tv_exchange;
    /**
     * Paths returned by the picker screen under the "images" extra; replaced on each result.
     */
    private ArrayList<String> imageArrayList;
    private PopupWindow pw;
    private ImageView iv_sample_delete;
    private TextView tv_goodnum;
    private TextView tv_goodsize;
    private TextView tv_page;
    private ViewPager viewpager_samplesingle;
    /**
     * One ImageView per pager page. Index i matches goodInfo's colour index i, except while isNone
     * is true, when index 0 holds only the placeholder picture.
     */
    private List<ImageView> list;
    /**
     * Starts as the external storage root, but the camera option overwrites it with the target
     * photo path before launching the camera.
     */
    private String mFilePath;
    private Intent intent;
    /**
     * Index of the page under the finger, kept up to date by onPageScrolled and used by the delete
     * button.
     */
    protected int pos;
    private List<String> imageCamereaList;
    private ProgressDialog progressDialog;

    /**
     * Receives messages from the Update*Thread helpers and uses msg.what directly as the dialog's
     * progress on its 0 to 100 scale. progressDialog must already exist before any message
     * arrives.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Log.e("what", msg.what + "");
            progressDialog.setProgress(msg.what);
        }
    };

    // 声明一个Uri
    protected static Uri tempUri;
    private String user;
    /**
     * Records which detail call loaded the sample: "receive", "send", "cloud" or "favorite". It
     * stays empty for a new sample.
     */
    private String type = "";
    private FileInputStream is = null;
    /**
     * True while the page list holds only the placeholder; the first added colour removes it.
     */
    private boolean isNone;
    private boolean isSaved;
    private boolean isSavedToSell;
    /**
     * Group id chosen in CollectActivity, parsed as an int when the favourite request is built.
     */
    private String favoriteId;
    private boolean isSendDetail;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_single);
        // The user name, or an empty string if none is stored, is sent as the sender of every
        // upload.
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        user = mSharedPreferences.getString("userName", "");
        getActionBar().hide();
        init();


    }

    /**
     * 功能描述：逻辑初始化
     */
    private void init() {
        // initData must run before the branches below, because they add pages to list, which it
        // creates.
        initView();
        initClick();
        initData();
        // Only one source is used: getId wins over collectId, and with neither extra a new empty
        // sample is started.
        String getId = getIntent().getStringExtra("getId");
        String collectId = getIntent().getStringExtra("collectId");
        int pinkid = getIntent().getIntExtra("pinkId", 0);
        if (getId != null) {
            GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
            // The id extra must be a decimal integer string, or parseInt throws before any request
            // is sent.
            goodJsonSendBean.setId(Integer.parseInt(getId));
            goodJsonSendBean.setM("sample");
            // pinkId picks the detail call: 1 gives "getreceivedetail", 5 gives "getsenddetail",
            // and any other value, including the default 0, gives "getclouddetail".
            if (pinkid == 1) {
                goodJsonSendBean.setC("getreceivedetail");
                type = "receive";
            } else if (pinkid == 5) {
                goodJsonSendBean.setC("getsenddetail");
                type = "send";
            } else {
                goodJsonSendBean.setC("getclouddetail");
                type = "cloud";
            }
            String json = new Gson().toJson(goodJsonSendBean);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", json);
            // The request is asynchronous, so the adapter below is attached with an empty list
            // first, and receivePinkCallBack fills pages in later.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/data.php", requestParams,
                    receivePinkCallBack);
        } else if (collectId != null) {
            type = "favorite";
            GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
            goodJsonSendBean.setId(Integer.parseInt(collectId));
            goodJsonSendBean.setM("sample");
            goodJsonSendBean.setC("getfavoritedetail");
            String json = new Gson().toJson(goodJsonSendBean);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", json);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/data.php", requestParams,
                    receiveCollectCallBack);
        } else {
            // New sample: it takes today's date and shows a single placeholder page. isNone marks
            // that page so the first real colour replaces it.
            goodInfo.setDate(getNowTime());
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.sample_nopig);
            isNone = true;
            list.add(imageView);
        }


        // The listener is attached after the adapter, so page numbering starts once the first page
        // exists.
        viewpager_samplesingle.setAdapter(MyPageAdapter);
        viewpager_samplesingle.setOnPageChangeListener(myPageChangeListener);
        myPageChangeListener.onPageSelected(0);
    }

    /**
     * Appends one page per colour entry to list, loading remote images with Picasso. It appends
     * rather than replaces, so it expects list to hold no colour pages yet.
     */
    private void addColorImg() {
        List<String> colorList = goodInfo.getColor();
        for (int i = 0; i < colorList.size(); i++) {
            final String imgUrl = colorList.get(i);
            ImageView imageView = new ImageView(this);
            if ((imgUrl != null) && !(TextUtils.isEmpty(imgUrl))) {
                Picasso.with(this).load(imgUrl).into(imageView);
            }
            // 没有图片的颜色也占一页，页码和颜色下标一一对应
            list.add(imageView);
        }

    }

    /**
     * Handles the detail response for getId-based loads: it replaces goodInfo, builds colour
     * pages, refreshes the pager and fills the labels.
     */
    private RequestCallBack receivePinkCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            GoodSingleBean goodSingleBean = new Gson().fromJson(json,
                    GoodSingleBean.class);
            // An empty or malformed body, or one without an info object, only shows an error toast
            // and leaves the empty sample in place.
            if (goodSingleBean == null || goodSingleBean.getInfo() == null) {
                Toast.makeText(SampleSingleActivity.this, "网络出错了哦", Toast.LENGTH_SHORT).show();
            } else {
                goodInfo = goodSingleBean.getInfo();
                try {
                    if (goodInfo.getColor() != null) {
                        addColorImg();
                    }
                    // Refreshing here makes the pager rebuild every page, because the adapter's
                    // getItemPosition reports the changed set.
                    MyPageAdapter.notifyDataSetChanged();
                    tv_goodnum.setText(goodInfo.getNum());
                    List<String> sizeLists = goodInfo.getSize();
                    if (sizeLists != null && sizeLists.size() != 0) {
                        // The label shows the first and last size, for example ["S","M","L"] gives
                        // "S-L"; a single size ["M"] gives "M-M".
                        tv_goodsize.setText(sizeLists.get(0) + "-" + sizeLists.get(sizeLists.size() - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSingleActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same handling as receivePinkCallBack for collectId-based loads; here only page building is
     * inside the try block.
     */
    private RequestCallBack receiveCollectCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            GoodSingleBean goodSingleBean = new Gson().fromJson(json,
                    GoodSingleBean.class);
            if (goodSingleBean == null || goodSingleBean.getInfo() == null) {
                Toast.makeText(SampleSingleActivity.this, "网络出错了哦", Toast.LENGTH_SHORT).show();
            } else {
                goodInfo = goodSingleBean.getInfo();
                try {
                    if ((goodInfo != null) && (goodInfo.getColor() != null)) {
                        addColorImg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyPageAdapter.notifyDataSetChanged();
                tv_goodnum.setText(goodInfo.getNum());
                List<String> sizeLists = goodInfo.getSize();
                if (sizeLists != null && sizeLists.size() != 0) {
                    tv_goodsize.setText(sizeLists.get(0) + "-" + sizeLists.get(sizeLists.size() - 1));
                }
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSingleActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 功能描述：初始化控件
     */
    private void initView() {
        ll_samplesingle_detail = (LinearLayout) findViewById(R.id.ll_samplesingle_detail);
        ll_samplesingle_camera = (LinearLayout) findViewById(R.id.ll_samplesingle_camera);
        ll_samplesingle_open = (LinearLayout) findViewById(R.id.ll_samplesingle_open);
        ll_samplesingle_collect = (LinearLayout) findViewById(R.id.ll_samplesingle_collect);
        iv_sample_delete = (ImageView) findViewById(R.id.iv_sample_delete);
        tv_return = (TextView) findViewById(R.id.tv_return_samplesingle);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        tv_goodnum = (TextView) findViewById(R.id.tv_goodnum);
        tv_goodsize = (TextView) findViewById(R.id.tv_goodsize);
        tv_page = (TextView) findViewById(R.id.tv_page);
        viewpager_samplesingle = (ViewPager) findViewById(R.id.viewpager_samplesingle);
    }

    /**
     * 功能描述：界面跳转
     */
    private void initClick() {
        ll_samplesingle_detail.setOnClickListener(this);
        ll_samplesingle_camera.setOnClickListener(this);
        ll_samplesingle_open.setOnClickListener(this);
        ll_samplesingle_collect.setOnClickListener(this);
        iv_sample_delete.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
    }

    /**
     * 功能描述：ViewPager数据初始化
     */
    private void initData() {
        // Default value only; the camera option replaces it with the real photo path before it is
        // read.
        mFilePath = Environment.getExternalStorageDirectory().getPath();

        imageArrayList = new ArrayList<String>();

        list = new ArrayList<ImageView>();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the back button, the exchange, delete, detail, collect and camera
        // buttons, and the menu opener.
        switch (v.getId()) {
            case R.id.tv_return_samplesingle:
                finish();
                break;
            case R.id.tv_exchange:
                // Exchange needs an item number and at least one colour before goodInfo is handed
                // to SamplePinkActivity.
                if (TextUtils.isEmpty(goodInfo.getNum())) {
                    Toast.makeText(SampleSingleActivity.this, "货号不能为空哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                if ((goodInfo.getColor() == null) || (goodInfo.getColor().size() == 0)) {
                    Toast.makeText(SampleSingleActivity.this, "颜色图片不能为空哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intentExchange = new Intent(SampleSingleActivity.this,
                        SamplePinkActivity.class);
                // goodInfo travels as a parcelable extra; edits made on the next screen do not
                // flow back here.
                intentExchange.putExtra("goodInfo", goodInfo);
                startActivity(intentExchange);
                break;
            case R.id.iv_sample_delete:
                // Deletes the current page and its colour together. The bound keeps pos inside the
                // colour list, so the placeholder page can't be removed this way.
                if (goodInfo.getColor() != null && pos < goodInfo.getColor().size()) {
                    list.remove(pos);
                    // An emptied pager gets the placeholder back so it never has zero pages.
                    if (list.size() == 0) {
                        ImageView imageView = new ImageView(this);
                        imageView.setImageResource(R.drawable.sample_nopig);
                        isNone = true;
                        list.add(imageView);
                    }
                    // The same pos is removed from both lists, which keeps page index and colour
                    // index aligned.
                    goodInfo.getColor().remove(pos);
                    // The delete button is shown by long pressing a page and hidden again after
                    // each delete.
                    iv_sample_delete.setVisibility(View.INVISIBLE);
                    Log.e("list", "" + list.size());
                    MyPageAdapter.notifyDataSetChanged();
                }


                break;
            case R.id.ll_samplesingle_detail:
                Intent intent = new Intent(SampleSingleActivity.this,
                        SampleDetailActivity.class);
                intent.putExtra("goodInfo", goodInfo);
                // SampleDetailActivity answers with result code 21 and a "goodmessage" extra,
                // handled in onActivityResult.
                startActivityForResult(intent, 20);
                break;
            case R.id.ll_samplesingle_collect:
                // Adding to a favourite needs an item number and at least one colour. Uploading is
                // deferred until CollectActivity returns a group id.
                if (TextUtils.isEmpty(goodInfo.getNum())) {
                    Toast.makeText(SampleSingleActivity.this, "货号不能为空哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                if ((goodInfo.getColor() == null)) {
                    Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                if ((goodInfo.getColor().size() == 0)) {
                    Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent collectIntent = new Intent(SampleSingleActivity.this,
                        CollectActivity.class);
                collectIntent.putExtra("collectString", "collectString");
                startActivityForResult(collectIntent, REQUSET);

                break;
            case R.id.ll_samplesingle_camera:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // 设置Title的内容
                builder.setTitle("添加颜色");
                // Item order matters: index 0 opens the picker screen and index 1 the camera,
                // matching the which values below.
                String[] items = {"从相册选取", "拍照"};
                // 设置一个NegativeButton
                builder.setNegativeButton("取消", null);

                // 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The picker screen answers with result code 11 and an "images"
                                // list.
                                Intent inte = new Intent(SampleSingleActivity.this,
                                        SampleCameraActivity.class);
                                startActivityForResult(inte, 10);
                                break;
                            case 1:
                                // The camera writes the photo to a file named from the current
                                // time, so onActivityResult can read it back from mFilePath.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                DateFormat dateFormat = new DateFormat();
                                String name = dateFormat.format("yyyyMMdd_hhmmss",
                                                Calendar.getInstance(Locale.CHINA))
                                        + ".jpg";
                                File file = new File("/sdcard/myImage/");
                                file.mkdirs();// 创建文件夹
                                // mFilePath is overwritten before launch, because the camera
                                // result intent is not used to find the file.
                                mFilePath = "/sdcard/myImage/" + name;
                                Uri uri = Uri.fromFile(new File(mFilePath));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intent.putExtra(
                                        MediaStore.EXTRA_VIDEO_QUALITY,
                                        1);
                                // Request code 2 marks the camera result in onActivityResult.
                                startActivityForResult(intent,
                                        2);
                            default:
                                break;
                        }
                    }
                });
                // 显示出该对话框
                builder.create().show();
                break;
            case R.id.ll_samplesingle_open:
                View view = View.inflate(this, R.layout.popwindow_sendsingle,
                        null);
                // Builds a bottom popup with send, save, transfer-to-sell and cancel actions. Each
                // action listener dismisses pw itself.
                pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                TextView pop_send = (TextView) view.findViewById(R.id.tv_send);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
                TextView tv_savetosell = (TextView) view.findViewById(R.id.tv_savetosell);

                pop_send.setOnClickListener(myPopSendListener);
                tv_cancel.setOnClickListener(myCancelSendListener);
                tv_save.setOnClickListener(mySaveSendListener);
                tv_savetosell.setOnClickListener(mySaveToSellListener);

                int[] location = new int[2];
                view.getLocationInWindow(location);
                // 设置动画
                pw.setAnimationStyle(R.style.pw_style);
                // 必须要设置背景显示
                ColorDrawable dw = new ColorDrawable(0x0000);
                pw.setBackgroundDrawable(dw);
                // Dims the activity while the popup is open; the dismiss listener restores full
                // opacity.
                ScreenAlphaUtil.backgroundAlpha(this, 0.5f);
                // 点击外部区域可以消失
                pw.setFocusable(true);
                // Focusable together with the background drawable lets a touch outside close the
                // popup, which fires the dismiss listener.
                pw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // setOnDismissListener，poppupwindow消失后的监听事件
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // 泡泡框消失后，背景恢复不透明
                        ScreenAlphaUtil.backgroundAlpha(SampleSingleActivity.this, 1f);

                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Starts the shared upload chain. It shows a progress dialog, then uploads intro pictures,
     * with local files sent as base64 and others sent as they are. SendCallBack continues with the
     * colour pictures.
     */
    private void sendDetailImg() {
        UpdateOneThread thread = new UpdateOneThread();
        thread.setData(handler);
        // The dialog is created before thread.start so the handler never sets progress on a null
        // dialog.
        progressDialog = new ProgressDialog(this);// 实例化ProgressDia对象

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式

        progressDialog.setMax(100);// 设置最大值
        progressDialog.setMessage("正在上传图片...");

        progressDialog.show();
        thread.start();

        List<String> intropic = goodInfo.getIntropic();

        List<String> baseStrings = new ArrayList<String>();

        // A null intro list is treated as empty, so an empty JSON array is uploaded and the chain
        // still continues.
        for (int j = 0; j < (intropic == null ? 0 : intropic.size()); j++) {
            String imgNopc = intropic.get(j);
            // Empty entries and strings containing "http" are kept as they are, on the assumption
            // that they are already server URLs.
            if ((TextUtils.isEmpty(imgNopc)) || (imgNopc.contains("http"))) {
                baseStrings.add(imgNopc);
            } else {
                // Only paths containing "/storage" are read, shrunk with BitmapUtil and
                // base64-encoded. Camera photos qualify because onActivityResult rewrites their
                // path to start with /storage/emulated/0.
                if (imgNopc.contains("/storage")) {
                    Bitmap bitmap = BitmapUtil.lessenUriImage(SampleSingleActivity.this, imgNopc);
                    String url = BitmapUtil.bitmapToBase64(bitmap);
                    baseStrings.add(url);
                } else {
                    baseStrings.add(imgNopc);
                }
            }
        }

        // The list keeps the order of intropic, so the server reply can replace it entry for
        // entry.
        String json = new Gson().toJson(baseStrings);
        HttpUtils httpUtil = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("json_content", json);
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/mulitupload_pic.php", requestParams, SendCallBack);
    }

    /**
     * Second step of the chain: it stores the returned intro URLs in goodInfo, then uploads the
     * colour list converted the same way.
     */
    private RequestCallBack SendCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            Log.e("color", json);
            ReturnImgJsonBean returnJsonBean = new Gson().fromJson(json, ReturnImgJsonBean.class);
            // The intro URLs are taken from the reply's msg field and replace the local paths in
            // goodInfo.
            List<String> imageUrls = returnJsonBean.getMsg();
            goodInfo.setIntropic(imageUrls);
            UpdateTwoThread thread = new UpdateTwoThread();
            thread.setData(handler);
            thread.start();
            // getColor must be non-null here. Every action that starts the chain checks for a
            // non-empty colour list first.
            List<String> base64List = sendImgToBase64List();
            String colorJson = new Gson().toJson(base64List);

            HttpUtils httpUtil = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", colorJson);
            httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/mulitupload_pic.php", requestParams, SendColorCallBack);

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A failed upload clears every action flag, so a later attempt can't also trigger a
            // stale action.
            isSendDetail = false;
            isCollect = false;
            isSavedToSell = false;
            isSaved = false;
            progressDialog.dismiss();
            Toast.makeText(SampleSingleActivity.this, "上传失败", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Last step of the chain: it takes the colour URLs from the reply's bigpic field, closes the
     * dialog and builds the request for each action flag that is set.
     */
    private RequestCallBack SendColorCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            Log.e("colorString", json);
            ReturnImgJsonBean returnJsonBean = new Gson().fromJson(json, ReturnImgJsonBean.class);
            List<String> imageUrls = returnJsonBean.getBigpic();
            UpdateThreeThread thread = new UpdateThreeThread();
            thread.setData(handler);
            thread.start();

            // The dialog closes before the follow-up request, so the final save or send runs
            // without a progress display.
            progressDialog.dismiss();

            // The flags are checked independently and each is cleared after use. Normally only one
            // is set, because each popup action starts its own chain.
            if (isSendDetail) {
                isSendDetail = false;
                GoodsSendBean goodsSendBean = new GoodsSendBean();
                List<GoodInfoBean> goodInfos = new ArrayList<GoodInfoBean>();
                // The uploaded URLs replace the local colour paths in goodInfo before it is
                // wrapped with c "singlesend" and handed to SendContactActivity, which does the
                // actual sending.
                goodInfo.setColor(imageUrls);
                goodInfos.add(goodInfo);
                goodsSendBean.setInfo(goodInfos);
                goodsSendBean.setC("singlesend");
                goodsSendBean.setM("sample");
                goodsSendBean.setSender(user);

                Intent intent = new Intent(SampleSingleActivity.this,
                        SendContactActivity.class);

                intent.putExtra("goodinfo", goodsSendBean);

                startActivity(intent);

            }
            if (isCollect) {
                isCollect = false;
                // Favourite payload: the fields are copied into a GoodSaveBean, and the request
                // carries c "savefavorite" and the chosen group id.
                GoodsSaveBean goodsSaveBean = new GoodsSaveBean();
                List<GoodSaveBean> goodInfos = new ArrayList<GoodSaveBean>();
                goodInfo.setColor(imageUrls);
                GoodSaveBean goodSave = new GoodSaveBean();
                goodSave.setNum(goodInfo.getNum());
                goodSave.setColor(goodInfo.getColor());
                goodSave.setDate(goodInfo.getDate());
                goodSave.setIntro(goodInfo.getIntro());
                goodSave.setIntropic(goodInfo.getIntropic());
                goodSave.setSize(goodInfo.getSize());
                goodInfos.add(goodSave);
                goodsSaveBean.setInfo(goodInfos);
                goodsSaveBean.setSender(user);
                goodsSaveBean.setC("savefavorite");
                goodsSaveBean.setM("sample");
                // favoriteId comes from CollectActivity's result; a non-numeric value makes
                // parseInt throw here.
                goodsSaveBean.setFavorite(Integer.parseInt(favoriteId));


                String savejson = new Gson().toJson(goodsSaveBean);


                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", savejson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/data.php", requestParams, requestCollectCallBack);
            }
            // Transfer payload: it sends the whole GoodInfoBean with m "invoicing" and c
            // "singlesample2invoicing".
            if (isSavedToSell) {
                isSavedToSell = false;
                SaveToSellBean saveToSell = new SaveToSellBean();
                saveToSell.setM("invoicing");
                saveToSell.setC("singlesample2invoicing");
                goodInfo.setColor(imageUrls);
                List<GoodInfoBean> goodInfos = new ArrayList<GoodInfoBean>();
                goodInfos.add(goodInfo);
                saveToSell.setSender(user);
                saveToSell.setInfo(goodInfos);
                String savejson = new Gson().toJson(saveToSell);
                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", savejson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/data.php", requestParams, requestSaveToSellCallBack);
            }
            // Plain save: it sends the same GoodSaveBean copy as the favourite branch, but with c
            // "save" and no group id.
            if (isSaved) {
                isSaved = false;
                GoodsSaveBean goodsSaveBean = new GoodsSaveBean();
                List<GoodSaveBean> goodInfos = new ArrayList<GoodSaveBean>();
                goodInfo.setColor(imageUrls);
                GoodSaveBean goodSave = new GoodSaveBean();
                goodSave.setNum(goodInfo.getNum());
                goodSave.setColor(goodInfo.getColor());
                goodSave.setDate(goodInfo.getDate());
                goodSave.setIntro(goodInfo.getIntro());
                goodSave.setIntropic(goodInfo.getIntropic());
                goodSave.setSize(goodInfo.getSize());
                goodInfos.add(goodSave);
                goodsSaveBean.setInfo(goodInfos);
                goodsSaveBean.setSender(user);
                goodsSaveBean.setC("save");
                goodsSaveBean.setM("sample");
                String savejson = new Gson().toJson(goodsSaveBean);
                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", savejson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://api.example/fenlevan/data.php", requestParams, requestSendCallBack);
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            isSendDetail = false;
            isCollect = false;
            isSavedToSell = false;
            isSaved = false;
            progressDialog.dismiss();
            Toast.makeText(SampleSingleActivity.this, "上传图片失败", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds the colour upload list, position for position, using the same rules as the intro list
     * in sendDetailImg. URLs and empty entries pass through, and /storage paths become base64.
     */
    private List<String> sendImgToBase64List() {
        List<String> imageString = new ArrayList<String>();
        for (int i = 0; i < goodInfo.getColor().size(); i++) {
            String imgNopc = goodInfo.getColor().get(i);
            if ((TextUtils.isEmpty(imgNopc)) || (imgNopc.contains("http"))) {
                imageString.add(imgNopc);

            } else {
                if (imgNopc.contains("/storage")) {
                    Bitmap bitmap = BitmapUtil.lessenUriImage(SampleSingleActivity.this, imgNopc);
                    String url = BitmapUtil.bitmapToBase64(bitmap);
                    imageString.add(url);
                } else {
                    imageString.add(imgNopc);
                }
            }
        }
        return imageString;
    }

    /**
     * Dispatches on result or request code rather than one switch. These checks are not exclusive,
     * so one result can match more than one branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> colorString = new ArrayList<>();
        // Picker result: the branch takes result code 11 from either add route, whatever the
        // request code.
        if (resultCode == 11 && data != null) {
            // colorString aliases goodInfo's own list when one exists, so the adds below change it
            // in place and setColor only matters when it was null.
            colorString = goodInfo.getColor();
            imageArrayList = data.getExtras()
                    .getStringArrayList("images");
            Log.e("imageurl", imageArrayList.toString());
            for (int i = 0; i < imageArrayList.size(); i++) {
                ImageView imageView = new ImageView(this);
                BitmapUtil.loadUriImage(SampleSingleActivity.this, imageArrayList.get(i), imageView);
                if (colorString == null) {
                    colorString = new ArrayList<String>();
                    colorString.add(imageArrayList.get(i));
                } else {
                    colorString.add(imageArrayList.get(i));
                }
                list.add(imageView);
            }
            goodInfo.setColor(colorString);

            // The placeholder is removed only after the new pages are appended, so the pager list
            // is never empty in between.
            if ((goodInfo.getColor().size() > 0) && (isNone == true)) {
                list.remove(0);
                isNone = false;
            }

            MyPageAdapter.notifyDataSetChanged();
            // Jumps to the newest page, the last one appended.
            viewpager_samplesingle.setCurrentItem(list.size() - 1, true);

        }
        // Detail result: the returned parcel replaces goodInfo entirely, including any colours,
        // though the page list is not rebuilt.
        if (resultCode == 21 && data != null) {
            // Empty fields reset the labels to their default texts.
            goodInfo = data.getExtras().getParcelable(
                    "goodmessage");

            if ((goodInfo.getNum() != null) && !(TextUtils.isEmpty(goodInfo.getNum()))) {
                tv_goodnum.setText(goodInfo.getNum());
            } else {
                tv_goodnum.setText("货号");
            }

            if (!((goodInfo.getSize() != null) && (goodInfo.getSize().size() != 0))) {
                tv_goodsize.setText("尺码");
            } else {
                List<String> sizeLists = goodInfo.getSize();
                // The size label shows the first and last entries, for example ["36","38","40"]
                // gives "36-40".
                tv_goodsize.setText(sizeLists.get(0) + "-" + sizeLists.get(sizeLists.size() - 1));
            }

        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                // The camera was given a /sdcard path, which is rewritten to the emulated storage
                // path: "/sdcard/myImage/x.jpg" becomes "/storage/emulated/0/myImage/x.jpg". If no
                // file was written, the FileInputStream open throws FileNotFoundException and no
                // page or colour is added.
                mFilePath = "/storage/emulated/0" + mFilePath.substring(7);
                is = new FileInputStream(mFilePath);
                Log.e("camerea", mFilePath);
                BitmapFactory.decodeStream(is);
                ImageView iv_camerea = new ImageView(this);
                BitmapUtil.loadUriImage(SampleSingleActivity.this, mFilePath, iv_camerea);
                list.add(iv_camerea);
                colorString = goodInfo.getColor();
                if (colorString == null) {
                    colorString = new ArrayList<String>();
                }
                colorString.add(mFilePath);
                goodInfo.setColor(colorString);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding succeeded.
                try {
                    // the stream stays null when the photo file could not be opened
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The placeholder is dropped here even when the photo could not be read.
            if (isNone == true) {
                list.remove(0);
                isNone = false;
            }
            MyPageAdapter.notifyDataSetChanged();
            viewpager_samplesingle.setCurrentItem(list.size() - 1, true);

        }
        // The favourite group was chosen; the upload chain runs with isCollect set, and
        // SendColorCallBack posts "savefavorite".
        if (requestCode == REQUSET && resultCode == RESULT_OK) {
            favoriteId = data.getStringExtra("collectId");
            isCollect = true;
            Toast.makeText(SampleSingleActivity.this, "正在收藏..请稍后..", Toast.LENGTH_LONG).show();
            sendDetailImg();


        }


    }

    // 数据适配器
    public PagerAdapter MyPageAdapter = new PagerAdapter() {
        // Counts pages still to be reported as changed after a refresh, reloaded by
        // notifyDataSetChanged.
        private int mChildCount = 0;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public ImageView instantiateItem(ViewGroup container, int position) {
            // A view can only have one parent, so the last page's view is detached from the
            // container before it is added again.
            if (position == list.size() - 1) {
                container.removeView(list.get(position));
            }

            container.addView(list.get(position));
            list.get(position).setScaleType(ScaleType.FIT_XY);
            list.get(position).setOnLongClickListener(myPageLongClickListener);
            return list.get(position);


        }

        @Override
        public int getCount() {
            // Reports zero pages until initData has created the list.
            return (list == null) ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        // mChildCount is set to the current page count before notifying, so getItemPosition
        // answers POSITION_NONE for that many pages and the pager rebuilds them all.
        @Override
        public void notifyDataSetChanged() {
            // 刷新数据源的时候应该把这个轮询数据清空
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // When the counter runs out, the default position from the base class applies, which
        // leaves pages in place.
        @Override
        public int getItemPosition(Object object) {
            // 当子条目大于0的时候表明有刷新数据
            if (mChildCount > 0) {
                mChildCount--;
                // 返回该值表示框架刷新当前item
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }


    };

    // ViewPager页面改变监听
    private OnPageChangeListener myPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // pos comes from the scroll callback, so it follows the left-hand page while a swipe
            // is in progress.
            pos = position;
            // The label is 1-based: position 0 shows "1".
            tv_page.setText((position + 1) + "");
        }

        @Override
        public void onPageSelected(int arg0) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }


    };

    // 点击添加图片点击事件
    private OnClickListener myAddpigListener = new OnClickListener() {
        // Opens the picker screen with request 10, the same as the album option in the add-colour
        // dialog.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SampleSingleActivity.this,
                    SampleCameraActivity.class);
            startActivityForResult(intent, 10);

        }
    };

    // 长按点击事件
    private OnLongClickListener myPageLongClickListener = new OnLongClickListener() {
        // Toggles the delete button for the current page. Returning false leaves the long press
        // unconsumed.
        @Override
        public boolean onLongClick(View v) {
            if (iv_sample_delete.getVisibility() == View.VISIBLE) {
                iv_sample_delete.setVisibility(View.INVISIBLE);
            } else {
                iv_sample_delete.setVisibility(View.VISIBLE);
            }


            return false;
        }
    };


    /**
     * Send action: it checks the item number and the colours, then runs the upload chain. After
     * that, SendColorCallBack opens SendContactActivity with the uploaded sample.
     */
    private OnClickListener myPopSendListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(goodInfo.getNum())) {
                Toast.makeText(SampleSingleActivity.this, "货号不能为空哦", Toast.LENGTH_SHORT).show();
            } else if (goodInfo.getColor() == null) {
                Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_SHORT).show();
            } else if (goodInfo.getColor().size() == 0) {
                Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SampleSingleActivity.this, "正在上传数据..请稍后..", Toast.LENGTH_LONG).show();
                // The flag must be set before sendDetailImg, because the chain reads it only at
                // its final step.
                isSendDetail = true;
                sendDetailImg();
                pw.dismiss();
            }

        }
    };
    /**
     * Closes the popup without starting anything; the dismiss listener restores the background.
     */
    private OnClickListener myCancelSendListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            pw.dismiss();
        }
    };
    /**
     * Save action: it checks the same fields as send, then runs the upload chain with isSaved set,
     * ending in a "save" request.
     */
    private OnClickListener mySaveSendListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(goodInfo.getNum())) {
                Toast.makeText(SampleSingleActivity.this, "货号不能为空哦", Toast.LENGTH_LONG).show();
            } else if (goodInfo.getColor() == null) {
                Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_LONG).show();
            } else if (goodInfo.getColor().size() == 0) {
                Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_LONG).show();
            } else {
                isSaved = true;
                Toast.makeText(SampleSingleActivity.this, "正在保存..请稍后..", Toast.LENGTH_LONG).show();
                sendDetailImg();
                pw.dismiss();
            }
        }
    };
    /**
     * Reply to the plain save. The body is passed through StringArrayUtil.getJsonString before
     * parsing, and rs "1" means success.
     */
    private RequestCallBack requestSendCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            String newJson = StringArrayUtil.getJsonString(json);
            Log.e("return", json);
            ReturnStringJsonBean returnStringJsonBean = new Gson().fromJson(newJson, ReturnStringJsonBean.class);
            String rs = returnStringJsonBean.getRs();
            if ("1".equals(rs)) {
                Toast.makeText(SampleSingleActivity.this, "保存成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SampleSingleActivity.this, "保存失败", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSingleActivity.this, "保存失败", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Reply to the transfer-to-sell request, read the same way as the save reply.
     */
    private RequestCallBack requestSaveToSellCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            String newJson = StringArrayUtil.getJsonString(json);
            Log.e("return", json);
            ReturnStringJsonBean returnStringJsonBean = new Gson().fromJson(newJson, ReturnStringJsonBean.class);
            String rs = returnStringJsonBean.getRs();
            if ("1".equals(rs)) {
                Toast.makeText(SampleSingleActivity.this, "转换成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SampleSingleActivity.this, "转换失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSingleActivity.this, "转换失败", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Reply to the favourite request. Only rs "1" shows a toast; any other rs value shows nothing.
     */
    private RequestCallBack requestCollectCallBack = new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            String newJson = StringArrayUtil.getJsonString(json);
            Log.e("return", json);
            ReturnStringJsonBean returnStringJsonBean = new Gson().fromJson(newJson, ReturnStringJsonBean.class);
            String rs = returnStringJsonBean.getRs();
            if ("1".equals(rs)) {
                Toast.makeText(SampleSingleActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
        }
    };





    /**
     * Transfer action: it checks the same fields, then runs the upload chain with isSavedToSell
     * set.
     */
    private OnClickListener mySaveToSellListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(goodInfo.getNum())) {
                Toast.makeText(SampleSingleActivity.this, "货号不能为空哦", Toast.LENGTH_LONG).show();
            } else if (goodInfo.getColor() == null) {
                Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_LONG).show();
            } else if (goodInfo.getColor().size() == 0) {
                Toast.makeText(SampleSingleActivity.this, "图片不能为空哦", Toast.LENGTH_LONG).show();
            } else {
                isSavedToSell = true;
                Toast.makeText(SampleSingleActivity.this, "正在转存..请稍后..", Toast.LENGTH_LONG).show();
                sendDetailImg();
                pw.dismiss();
            }
        }
    };


    /**
     * Formats the current date as four-digit year, month and day joined by hyphens, using the
     * device's default time zone.
     */
    public String getNowTime() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = sdf.format(dt);
        return nowTime;
    }


}
