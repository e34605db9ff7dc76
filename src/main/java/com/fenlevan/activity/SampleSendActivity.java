/*
 * Lets the user edit one or more sample pages, each a PinkSample whose colour rows (SizeCountDao)
 * carry an image and per-size counts, and then save, send or collect them. Pages are shown in a
 * ViewPager. The lists pinkSamples, sampleUtils and listViews are kept index-aligned, one entry
 * per page. pageListener points the shared fields pinkSample, sizeCountDaos and singleSampleUtil
 * at the visible page, and the row adapter, dialogs and price callbacks all work through those
 * fields. Saving is a chain of requests: colour images are uploaded, then intro images, then the
 * isSend and isCollect flags pick the final send, favourite or save step.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.adapter.SingleSizeAdapter;
import com.fenlevan.bean.GoodJsonSendBean;
import com.fenlevan.bean.PinkRes;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.ReturnImgJsonBean;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.utils.ScreenAlphaUtil;
import com.fenlevan.utils.SingleSendUtil;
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
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the SingleSizeAdapter and SingleSendUtil callback interfaces, so the size grids and
 * page helpers report number, size and price edits back here; the activity then writes them into
 * the current pinkSample.
 */
public class SampleSendActivity extends Activity implements OnClickListener,SingleSizeAdapter.ContactInterface,SingleSendUtil.PriceInterface,SingleSendUtil.AllPriceInterface,SingleSendUtil.NumInterface{
    protected static final int TAKE_PICTURE = 1;
    protected static final int CHOOSE_PICTURE = 0;
    private TextView iv_return;
    private LinearLayout ll_samplepink_size;
    private LinearLayout ll_samplepink_color;
    private LinearLayout ll_samplepink_light;
    private LinearLayout ll_samplepink_open;
    private LinearLayout ll_bottom;
    private TextView tv_sample_send_allcount;
    /**
     * Colour rows of the visible page. onPageSelected reassigns it to pinkSample.getColor(), so it
     * is the same list object the sample holds, and removing or editing rows here changes the
     * sample that gets uploaded.
     */
    private List<SizeCountDao> sizeCountDaos = new ArrayList<>();
    private ViewPager viewpager_samplepink;
    private FileInputStream is;
    private PinkSample pinkSample;
    private ProgressDialog progressDialog;
    /**
     * Row holder the user has picked: highlighted on tap, or recorded before opening the album or
     * camera. Null means no row is picked. The size dialog refuses to open without it, and
     * onActivityResult writes images into sizeCountDaos at its itemPos.
     */
    public ViewHolder tagHolder;
    /**
     * Path handed to the camera as EXTRA_OUTPUT. It is kept in a field because the camera result
     * intent does not carry it, and it is read back for request code 2.
     */
    private String mFilePath;
    /**
     * Request code for CollectActivity; a RESULT_OK reply starts the upload chain in favourite
     * mode.
     */
    public static final int REQUSET = 7;
    private List<SizeCountDao> preSizeCountDaos = new ArrayList<>();
    /**
     * Helper of the visible page, set in onPageSelected; the callbacks and dialogs use it for
     * totals, prices and new rows.
     */
    private SingleSendUtil singleSampleUtil;
    /**
     * One helper per page, in the same order as pinkSamples and listViews; allPriceCallBackByTel
     * sums over it.
     */
    private List<SingleSendUtil> sampleUtils = new ArrayList<>();
    private PopupWindow pw;
    /**
     * Favourite id returned by CollectActivity; parsed to int when the favourite request is built.
     */
    private String favoriteId;
    private String user;
    /**
     * Tells SendMyInpicCallBack to open SendContactActivity after uploads; it is reset on success
     * and on any upload failure.
     */
    private boolean isSend;
    /**
     * Tells SendMyInpicCallBack to post a favourite instead of a save; it is reset like isSend.
     */
    private boolean isCollect;
    /**
     * Wrapper whose info is set to pinkSamples, so serialising it after the uploads sends every
     * page with its rewritten image addresses.
     */
    private  PinkRes pinkRes = new PinkRes();//json对象
    private List<PinkSample> pinkSamples = new ArrayList<>();//数据集合
    /**
     * Page views in page order; the pager adapter adds and removes these exact objects.
     */
    private List<View> listViews = new ArrayList<View>();
    /**
     * Created on the UI thread during construction, so messages sent by the upload progress
     * threads are handled there. msg.what is used directly as the progress value on a 0..100
     * scale.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("what",""+msg.what);
            // Assumes progressDialog exists. saveAndSendGood creates it before starting any thread
            // that sends here.
            progressDialog.setProgress(msg.what);
        }
    };

    //颜色底部拿到的Adapter
    private BaseAdapter myBaseAdapter = new BaseAdapter() {
        // Binds one colour row of the visible page: index label, image preview, selection toggle,
        // delete, album/camera picker and a size grid backed by a fresh SingleSizeAdapter.
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Captured for the listeners below; they act on the row position as it was when this
            // view was bound.
            final int pos = position;
            final SizeCountDao sizeCountDao = sizeCountDaos.get(position);

            ViewHolder holder = null;
            // Standard view recycling: a new row stores its ViewHolder as the view tag, and a
            // reused row reads it back instead of looking the children up again.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(SampleSendActivity.this, R.layout.listview_pink, null);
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

            // Removes the row from the shared colour list, which is also the current pinkSample's
            // list, then rebinds every row so the 1-based labels shift down.
            holder.iv_pink_color_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sizeCountDaos.remove(pos);
                    myBaseAdapter.notifyDataSetChanged();
                }
            });
            //使用tag方式赋上图片
            holder.rl_addpig.setTag(holder);
            // Each clickable child carries the row holder as its tag, so a listener can recover
            // the holder from the clicked view and store it in tagHolder.
            holder.iv_pinkaddpig.setTag(holder);
            holder.iv_camera.setTag(holder);

            // Acts as a toggle with at most one selection. If any row is highlighted, that row is
            // cleared and nothing new is picked. Otherwise this row is highlighted and remembered.
            // For example, tapping row 2 while row 1 is lit only clears row 1; a second tap then
            // lights row 2.
            holder.rl_addpig.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tagHolder != null) {
                        tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                        tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tagHolder = null;
                    } else {
                        if (tagHolder == null) {
                            tagHolder = (ViewHolder) view.getTag();
                            tagHolder.itemPos = pos;
                            tagHolder.iv_pink_color_delete.setVisibility(View.VISIBLE);
                            tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#E7FAEB"));
                        }
                    }
                }
            });
            // Opens the full-screen viewer for this row's image; a null or empty image does
            // nothing.
            holder.iv_pinkaddpig.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = sizeCountDao.getImg();
                if (url==null||TextUtils.isEmpty(url)){
                }else{
                    Intent intent=new Intent(SampleSendActivity.this,ImagePageActivity.class);
                    intent.putExtra("imageurl",url);
                    startActivity(intent);
                }
                }
            });
            // Offers album or camera. The album path starts SampleCameraActivity with request 10,
            // and its reply is matched on result code 11. The camera path starts the system
            // capture with request 2.
            holder.iv_camera.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {

                    AlertDialog.Builder builder=new AlertDialog.Builder(SampleSendActivity.this);
                    builder.setTitle("添加颜色");
                    final String items[]={"从相册选取","拍照"};
                    builder.setNegativeButton("取消",null);
                    builder.setItems(items,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Clears the old highlight before recording this row, so the
                                    // result lands in the row whose camera icon was pressed.
                                    if (tagHolder != null) {
                                        tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                                        tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        tagHolder = null;
                                    }
                                    tagHolder = (ViewHolder) view.getTag();
                                    tagHolder.itemPos = pos;
                                    Intent intent=new Intent(SampleSendActivity.this,SampleCameraActivity.class);
                                    startActivityForResult(intent,10);
                                    break;
                                case 1:
                                    if (tagHolder != null) {
                                        tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                                        tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        tagHolder = null;
                                    }
                                    tagHolder = (ViewHolder) view.getTag();
                                    tagHolder.itemPos = pos;
                                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    DateFormat dateFormat = new DateFormat();
                                    // File name built from the current time as yyyyMMdd_hhmmss
                                    // plus .jpg; lowercase hh in this formatter is a 12-hour
                                    // clock.
                                    String fileName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                    File path = new File("/sdcard/myImage/");
                                    path.mkdirs();
                                    // Saved for onActivityResult, which rewrites the /sdcard
                                    // prefix and stores the path on the picked row.
                                    mFilePath = "/sdcard/myImage/" + fileName;
                                    Uri uri=Uri.fromFile(new File(mFilePath));
                                    intent2.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                                    intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    startActivityForResult(intent2, 2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                        builder.create().show();
                }
            });


            // Row labels are 1-based, so position 0 shows "1".
            holder.tv_pink_color.setText(position + 1 + "");
            // Empty image shows the add placeholder. A value containing "http" is loaded by URI.
            // Anything else is treated as a local path, decoded by BitmapUtil and shown with
            // corners of radius 20.
            if (TextUtils.isEmpty(sizeCountDao.getImg()) || sizeCountDao.getImg() == null) {
                holder.iv_pinkaddpig.setImageResource(R.drawable.addpict);
            } else {
                if (sizeCountDao.getImg().contains("http")){
                    holder.iv_pinkaddpig.setImageURI(Uri.parse(sizeCountDao.getImg()));
                }else {
                    Bitmap bitmap= BitmapUtil.getEndBitmap(SampleSendActivity.this,sizeCountDao.getImg());
                    holder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20));
                }
            }
            Log.e("刷新adapter","刷新adapter");
            // A new size adapter is built on every bind, with the current pinkSample, this row's
            // SizeCountDao and its position. Its callbacks reach callBackByTel, which recomputes
            // the page totals.
            holder.singleSizeAdapter = holder.getMyAdapter(pinkSample, sizeCountDao, pos);
            holder.singleSizeAdapter.setCallBack(SampleSendActivity.this);
            holder.view_mysize_girdview.setAdapter(holder.singleSizeAdapter);

            return view;
        }

        @Override
        public Object getItem(int i) {
            // Backed by the current page's colour list, so after a page switch the same adapter
            // shows the other page's rows.
            return sizeCountDaos.get(i);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return sizeCountDaos == null ? 0 : sizeCountDaos.size();
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not used; every row reports 0.
            return 0;
        }


    };

    //pop发送按钮的点击事件
    private View.OnClickListener myPopSendListener = new View.OnClickListener() {
        // Refuses to go on while StringArrayUtil.isNullNum reports a missing item number.
        // Otherwise it sets isSend before the uploads start, so the last upload callback opens
        // SendContactActivity instead of saving.
        @Override
        public void onClick(View view) {
            boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
            if (isNull) {
                Toast.makeText(SampleSendActivity.this, "货号不能为空哦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SampleSendActivity.this, "正在发送数据..请稍后..", Toast.LENGTH_LONG).show();
                isSend=true;
                saveAndSendGood();
                pw.dismiss();
            }
        }
    };
    //pop取消按钮的点击事件
    private View.OnClickListener myCancelSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only closes the popup; its dismiss listener restores the window alpha.
            pw.dismiss();
        }
    };
    //pop保存按钮的点击事件
    private View.OnClickListener mySaveSendListener = new View.OnClickListener() {
        // Same check as send, but no flag is set, so the upload chain ends in the plain save
        // request.
        @Override
        public void onClick(View view) {
            boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
            if (isNull) {
                Toast.makeText(SampleSendActivity.this, "货号不能为空哦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SampleSendActivity.this, "正在保存..请稍后..", Toast.LENGTH_LONG).show();
                pw.dismiss();
                saveAndSendGood();
            }
        }
    };
    //pop详情按钮的点击事件
    private View.OnClickListener myDetailSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hands the current page's sample to the detail screen with request 17. The reply is
            // matched on result code 17 and copies back the intro text and pictures.
            Intent intent = new Intent(SampleSendActivity.this, PublicDetailActivity.class);
            intent.putExtra("pinksample",pinkSample);
            startActivityForResult(intent,17);
            overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);//跳转
            pw.dismiss();
        }
    };
    //pop收藏按钮的点击事件
    private View.OnClickListener myCollectSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item number check runs before CollectActivity opens. The actual favourite upload
            // only starts when that screen returns RESULT_OK with a collectId.
            boolean isNull = StringArrayUtil.isNullNum(pinkSamples);
            if (isNull) {
                Toast.makeText(SampleSendActivity.this, "货号不能为空哦", Toast.LENGTH_SHORT).show();
            } else {
                Intent collectIntent = new Intent(SampleSendActivity.this, CollectActivity.class);
                collectIntent.putExtra("collectString", "collectString");
                startActivityForResult(collectIntent, REQUSET);
                pw.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_send);
        getActionBar().hide();

        // The stored user name, "" when absent, is later sent as the sender of every save, send
        // and favourite request.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        user = sharedPreferences.getString("userName", "");
        Log.e("user", user);

        // init binds views, then wires listeners, then loads data, because the data step fills the
        // pager found by initView.
        init();
    }

    private void init() {
        initView();
        initClick();
        initData();
    }

    private void initView() {
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // The return control is a TextView even though its field name suggests an image; its click
        // finishes the activity.
        iv_return = (TextView) findViewById(R.id.tv_return_samplesend);//退出的点击返回，是TV不是IV

        viewpager_samplepink = (ViewPager) findViewById(R.id.viewpager_samplepink);//显示样片的页面
        ll_samplepink_size = (LinearLayout) findViewById(R.id.ll_samplepink_size);
        ll_samplepink_color = (LinearLayout) findViewById(R.id.ll_samplepink_color);
        ll_samplepink_light = (LinearLayout) findViewById(R.id.ll_samplepink_light);
        ll_samplepink_open = (LinearLayout) findViewById(R.id.ll_samplepink_open);
        tv_sample_send_allcount = (TextView) findViewById(R.id.tv_sample_send_allcount);
    }

    private void initClick() {
        iv_return.setOnClickListener(this);

        ll_samplepink_size.setOnClickListener(this);
        ll_samplepink_color.setOnClickListener(this);
        ll_samplepink_light.setOnClickListener(this);
        ll_samplepink_open.setOnClickListener(this);

        // Runs on every layout pass of the bottom bar and only logs whether the soft keyboard is
        // up, as judged by isKeyboardShown.
        ll_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean keyboardShown = isKeyboardShown(ll_bottom);
                if (keyboardShown) {
                    Log.e("弹起", "弹起");
                    Log.e("弹起preSizeCountDaos", sizeCountDaos.toString());
                } else {
                    Log.e("落下preSizeCountDaos", sizeCountDaos.toString());
                }
            }
        });
    }

    private void initData() {
        // Picks the data source from the extras in priority order: a send/receive id, then a
        // favourite id, then a parcelled PinkRes, else one blank page.
        String id = getIntent().getStringExtra("getId");
        String collectId = getIntent().getStringExtra("collectId");
        // pinkId picks the detail query: 6 asks for send detail, 10 for cloud detail, and any
        // other value, including the default 0, for receive detail.
        int pinkid = getIntent().getIntExtra("pinkId", 0);
        if (id != null) {
            GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
            // Integer.parseInt throws NumberFormatException if the extra is not a decimal integer.
            goodJsonSendBean.setId(Integer.parseInt(id));
            goodJsonSendBean.setM("invoice");
            if (pinkid==6){
                goodJsonSendBean.setC("getsenddetail");
            }else if (pinkid==10){
                goodJsonSendBean.setC("getclouddetail");
            }else{
                goodJsonSendBean.setC("getreceivedetail");
            }
            String json = new Gson().toJson(goodJsonSendBean);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", json);
            // Asynchronous; pages are built later in receivePinkCallBack, and until then the pager
            // has no adapter.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, receivePinkCallBack);
        } else if (collectId != null) {
            GoodJsonSendBean goodJsonSendBean = new GoodJsonSendBean();
            goodJsonSendBean.setId(Integer.parseInt(collectId));
            goodJsonSendBean.setM("invoice");
            goodJsonSendBean.setC("getfavoritedetail");
            String json = new Gson().toJson(goodJsonSendBean);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("json_content", json);
            // Favourite detail is built the same way in receiveCollectCallBack.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, receiveCollectCallBack);
        } else {
            //如果传入了pinkRes，就直接用它创建页面，否则新建一个空页面
            PinkRes pinkRes = getIntent().getParcelableExtra("pinkRes");
            // Builds one page per parcelled sample. onPageSelected(i) is called by hand so the
            // shared fields point at sample i while its helper's texts are filled. After the loop,
            // onPageSelected(0) returns them to the first page.
            if (pinkRes != null) {
                pinkSamples = pinkRes.getInfo();//获取到了总数据
                viewpager_samplepink.setOnPageChangeListener(pageListener);//增加监听
                for (int i = 0; i < pinkSamples.size(); i++) {
                    //每次进来都记录下来
                    SingleSendUtil sampleUtil = new SingleSendUtil(this, myBaseAdapter);
                    sampleUtil.setCallBack(this);//这个是个颜色size的回调,这个也得保存
                    sampleUtil.setAllCallBack(this);
                    sampleUtil.setNumCallBack(this);
                    sampleUtils.add(sampleUtil);
                    pinkSample = pinkSamples.get(i);   //当前数据
                    listViews.add(sampleUtil.addData(pinkSample));//初始化好相关颜色数据了
                    pageListener.onPageSelected(i); //手动调用监听
                    // A null item number is shown as an empty string.
                    sampleUtil.setNumText(pinkSample.getNum()==null?"":pinkSample.getNum());//显示货号
                    sampleUtil.setTimeText(pinkSample.getDate());
                    sampleUtil.setPriceText(pinkSample.getPrice());

                    sampleUtil.setPageCount(i + 1);
                }
                viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
                MyTrafficPageAdapter.notifyDataSetChanged();
                pageListener.onPageSelected(0);
                myBaseAdapter.notifyDataSetChanged();
            }else{
                // Blank start: one new sample dated now, shown through addLightView, labelled page
                // 1, and added to all three parallel lists.
                SingleSendUtil sampleUtil = new SingleSendUtil(this, myBaseAdapter);
                sampleUtil.setCallBack(this);//这个是个颜色size的回调,这个也得保存
                sampleUtil.setAllCallBack(this);
                sampleUtil.setNumCallBack(this);
                sampleUtils.add(sampleUtil);
                PinkSample pinkSample = new PinkSample();
                pinkSample.setDate(sampleUtil.getNowTime());
                listViews.add(sampleUtil.addLightView(pinkSample));//初始化好相关颜色数据了
                sampleUtil.setPageCount(1);
                pinkSamples.add(pinkSample);

                viewpager_samplepink.setAdapter(MyTrafficPageAdapter);

                MyTrafficPageAdapter.notifyDataSetChanged();
                viewpager_samplepink.setOnPageChangeListener(pageListener);
                pageListener.onPageSelected(0);
                myBaseAdapter.notifyDataSetChanged();
            }
        }
        // Links the wrapper to the page list. In the network branches this runs before any reply,
        // and the callbacks replace pinkRes and link it again.
        pinkRes.setInfo(pinkSamples);
    }

    private PagerAdapter MyTrafficPageAdapter = new PagerAdapter() {

        // 管理页数
        @Override
        public int getCount() {
            // Page count equals the number of prepared page views.
            return listViews == null ? 0 : listViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Views serve as their own keys, so a page matches exactly the object returned by
            // instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are not inflated here; the prebuilt view for the position is attached and
            // returned as its key.
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        //增删之后强制刷新所有页面
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Records how many pages must be reported as changed. getItemPosition then returns
            // POSITION_NONE for that many calls, which makes the ViewPager drop and re-add every
            // page. With 3 pages, the first 3 calls after a notify return POSITION_NONE and later
            // calls fall back to the default.
            mChildCount = getCount();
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

    //页面变化监听
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
            // Logging only; scrolling does not change any shared state.
            Log.e("onPageScrolled", "" + positon);
        }

        // Switches the shared page state: clears the row highlight, then points singleSampleUtil,
        // pinkSample and sizeCountDaos at the selected page.
        @Override
        public void onPageSelected(int positon) {
            Log.e("onPageSelected", "" + positon);
            int currentItem = positon;

            // The highlighted holder belongs to the previous page's rows, so it is cleared before
            // the row list changes underneath it.
            if (tagHolder != null) {
                tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tagHolder = null;
            }
            // Throws IndexOutOfBoundsException when no page exists at that index;
            // receivePinkCallBack checks for an empty helper list before calling with 0.
            singleSampleUtil = sampleUtils.get(currentItem);

            pinkSample = pinkSamples.get(currentItem);
            // Aliases the page's own colour list, so later row edits change the sample directly.
            sizeCountDaos = pinkSample.getColor();
            Log.e("pinkSample", pinkSample.toString());
            Log.e("sizeCountDaos", sizeCountDaos.toString());
            // Refreshes the helper 300 ms later. The runnable reads the singleSampleUtil field
            // when it runs, not when it was posted, so rapid calls, such as the build loops that
            // end with page 0, all refresh the last selected page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    singleSampleUtil.notifyData();
                }
            }, 300);
        }

        @Override
        public void onPageScrollStateChanged(int positon) {
            Log.e("ScrollStateChanged", "" + positon);
        }
    };

    /**
     * Treats the keyboard as shown when the view's bottom lies more than 100 dp below the bottom
     * of the visible window frame. At density 2.0 the threshold is 200 px, so a 600 px gap counts
     * as shown and a 50 px gap does not.
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exchange:
                Intent intent = new Intent(this, SampleSendActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_samplepink_color:

                // Drops the row highlight first, so an old holder is not left pointing at a row
                // the count dialog may remove.
                if (tagHolder != null) {
                    tagHolder.iv_pink_color_delete.setVisibility(View.INVISIBLE);
                    tagHolder.rl_addpig.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tagHolder = null;
                }

                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View mydialogView = layoutInflater.inflate(R.layout.dialog_add, null);
                final Dialog alertDialog = new AlertDialog.Builder(this).setView(mydialogView).create();
                ImageView colordelete = (ImageView) mydialogView.findViewById(R.id.public_delete);
                ImageView iv_dialog_less = (ImageView) mydialogView.findViewById(R.id.iv_dialog_less);
                ImageView iv_dialog_add = (ImageView) mydialogView.findViewById(R.id.iv_dialog_add);
                final TextView et_dialog_count = (TextView) mydialogView.findViewById(R.id.et_dialog_count);
                // The counter starts at the current row count and moves in step with the list.
                et_dialog_count.setText(sizeCountDaos.size() + "");

                iv_dialog_less.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = et_dialog_count.getText().toString().trim();
                        int parseInt = Integer.parseInt(text);
                        // Only acts while rows exist. It removes the last row from the shared list
                        // and rebinds, so the counter never goes below zero.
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
                    public void onClick(View view) {
                        String text = et_dialog_count.getText().toString().trim();
                        int parseInt = Integer.parseInt(text);
                        parseInt++;
                        text = parseInt + "";
                        et_dialog_count.setText(text);
                        // The helper appends a row to the current sample. That list is the same
                        // one sizeCountDaos holds, so the counter and the list stay equal.
                        singleSampleUtil.addListItem(pinkSample);
                    }
                });
                colordelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss(); // 关闭
                    }
                });
                // The dialog can only be closed with its delete icon, not by touching outside.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;

            case R.id.ll_samplepink_size:
                //tagHolder必须点中了才可以呼出尺寸设置
                if (tagHolder == null) {
                    Toast.makeText(this, "请选中当前的颜色哦！", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    LayoutInflater layoutInflatersize = LayoutInflater.from(this);
                    View mydialogViewsize = layoutInflatersize.inflate(R.layout.dialog_size_add, null);
                    final Dialog alertDialogsize = new AlertDialog.Builder(this).setView(mydialogViewsize).create();
                    ImageView iv_dialog_sizeless = (ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_less);
                    ImageView iv_dialog_sizeadd = (ImageView) mydialogViewsize.findViewById(R.id.iv_dialog_add);
                    ImageView public_delete=(ImageView) mydialogViewsize.findViewById(R.id.public_delete);
                    final TextView et_dialog_countsize = (TextView) mydialogViewsize.findViewById(R.id.et_dialog_count);
                    // The counter starts from the number of size cells currently in the selected
                    // row's grid.
                    et_dialog_countsize.setText(tagHolder.view_mysize_girdview.getChildCount() + "");

                    iv_dialog_sizeless.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String text = et_dialog_countsize.getText().toString().trim();
                            int parseInt = Integer.parseInt(text);
                            // Stops at zero; each step down asks the selected row's adapter to
                            // drop a size and redraw.
                            if (parseInt <=0 ) {
                            } else {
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
                        public void onClick(View view) {
                            String text = et_dialog_countsize.getText().toString().trim();
                            int parseInt = Integer.parseInt(text);
                            parseInt++;
                            text = parseInt + "";
                            et_dialog_countsize.setText(text);
                            // Adds a size to the selected row only; other rows keep their own
                            // sizes.
                            tagHolder.singleSizeAdapter.addSize();

                        }
                    });
                    public_delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogsize.dismiss(); // 关闭
                        }
                    });
                    alertDialogsize.setCanceledOnTouchOutside(false);
                    alertDialogsize.show();
                }
                break;

            case R.id.ll_samplepink_light:
                LayoutInflater layoutInflaterlight = LayoutInflater.from(this);
                View mydialogViewlight = layoutInflaterlight.inflate(R.layout.dialog_add, null);
                final Dialog alertDialoglight = new AlertDialog.Builder(this).setView(mydialogViewlight).create();
                ImageView iv_dialog_lesslight = (ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_less);
                ImageView iv_dialog_addlight = (ImageView) mydialogViewlight.findViewById(R.id.iv_dialog_add);
                ImageView lightdelete = (ImageView) mydialogViewlight.findViewById(R.id.public_delete);
                TextView tv_dialog=(TextView) mydialogViewlight.findViewById(R.id.tv_dialog);
                // Reuses the count dialog layout, but relabels it, because here the counter is the
                // number of pages, one per item number.
                tv_dialog.setText("货号增减器");
                final TextView et_dialog_countlight = (TextView) mydialogViewlight.findViewById(R.id.et_dialog_count);
                // Starts at the number of pages.
                et_dialog_countlight.setText(listViews.size() + "");

                iv_dialog_lesslight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = et_dialog_countlight.getText().toString().trim();
                        int parseInt = Integer.parseInt(text);
                        // Keeps at least one page. The last entry is removed from all three
                        // parallel lists together, so page index i still means the same view,
                        // sample and helper.
                        if (listViews.size() > 1) {
                            parseInt--;
                            text = parseInt + "";
                            et_dialog_countlight.setText(text);

                            listViews.remove(listViews.size() - 1);//这里要把数据也更新过来
                            pinkSamples.remove(pinkSamples.size() - 1);
                            sampleUtils.remove(sampleUtils.size() - 1);

                            MyTrafficPageAdapter.notifyDataSetChanged();
                            // Moves to the new last page. The page change listener then re-points
                            // the shared fields, which would otherwise still reference the removed
                            // sample.
                            viewpager_samplepink.setCurrentItem(listViews.size() - 1, true);

                        }
                    }
                });
                lightdelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialoglight.dismiss(); // 关闭
                    }
                });
                iv_dialog_addlight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = et_dialog_countlight.getText().toString().trim();
                        int parseInt = Integer.parseInt(text);
                        parseInt++;
                        text = parseInt + "";
                        et_dialog_countlight.setText(text);

                        // Builds a page exactly like the blank page in initData, with the activity
                        // registered for every helper callback.
                        SingleSendUtil sampleUtil = new SingleSendUtil(SampleSendActivity.this, myBaseAdapter);
                        sampleUtil.setCallBack(SampleSendActivity.this);//这个是个颜色size的回调,这个也得保存
                        sampleUtil.setAllCallBack(SampleSendActivity.this);//这个是个颜色size的回调,这个也得保存
                        sampleUtil.setNumCallBack(SampleSendActivity.this);
                        sampleUtils.add(sampleUtil);
                        PinkSample pinkSample = new PinkSample();
                        pinkSample.setDate(sampleUtil.getNowTime());
                        listViews.add(sampleUtil.addLightView(pinkSample));//初始化好相关颜色数据了
                        // The counter value, which after the increment equals the new page count,
                        // is shown as the page number.
                        sampleUtil.setPageCount(parseInt);
                        pinkSamples.add(pinkSample);
                        MyTrafficPageAdapter.notifyDataSetChanged();
                        // Runs after the pager is notified, so the new page's own lists are set up
                        // once its view is attached.
                        sampleUtil.setAdapter();
                        viewpager_samplepink.setCurrentItem(listViews.size() - 1, true);

                    }
                });

                alertDialoglight.setCanceledOnTouchOutside(false);
                alertDialoglight.show();

                break;

            case R.id.ll_samplepink_open:
                //每个数据都有必要记住时间，只是会随时更新而已
                pinkSample.setNum(singleSampleUtil.getNumText());
                pinkSample.setDate(singleSampleUtil.getNowTime());

                View view = View.inflate(this, R.layout.popwindow_pinkpublic, null);

                pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView pop_send = (TextView) view.findViewById(R.id.tv_send);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
                TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                TextView tv_collect = (TextView) view.findViewById(R.id.tv_collect);

                //添加点击事件
                pop_send.setOnClickListener(myPopSendListener);
                tv_cancel.setOnClickListener(myCancelSendListener);
                tv_save.setOnClickListener(mySaveSendListener);
                tv_detail.setOnClickListener(myDetailSendListener);
                tv_collect.setOnClickListener(myCollectSendListener);

                int[] location = new int[2];
                view.getLocationInWindow(location);

                pw.setAnimationStyle(R.style.pw_style);
                // A transparent background drawable lets the popup respond to outside touches and
                // dismiss. The window is dimmed to half alpha while it shows, and onDismiss
                // restores full alpha.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pw.setBackgroundDrawable(dw);
                ScreenAlphaUtil.backgroundAlpha(this, 0.5f);
                pw.setFocusable(true);
                // Anchored to the bottom of the decor view, so it opens from the bottom edge
                // whatever the scroll state.
                pw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ScreenAlphaUtil.backgroundAlpha(SampleSendActivity.this, 1f);
                    }
                });

                break;
            case R.id.tv_return_samplesend:
                // Closes the screen; edits not yet saved are not kept.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * First stage of the upload chain: shows a 0..100 progress dialog driven through handler by
     * UpdateOneThread, then posts every colour image of every page as one JSON list.
     * SendMyColorCallBack maps the reply back by position.
     */
    private void saveAndSendGood() {
        //在这个类中直接点击保存页面和提醒,待数据上传成功之后再去跳转

        UpdateOneThread thread = new UpdateOneThread();
        thread.setData(handler);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.show();
        thread.start();

        //提取所有图片地址
        List<String> baseStrings = new ArrayList<String>();
        // Flattens the images page by page and row by row. Every row adds exactly one entry,
        // whether empty, an address, a base64 string or another value, so the reply's index k
        // lines up with the same walk in SendMyColorCallBack. For example, pages with 2 and 1 rows
        // give indexes 0,1 and 2.
        for (int i = 0; i < pinkSamples.size(); i++) {
            PinkSample pinkSample = pinkSamples.get(i);
            List<SizeCountDao> sizeCountDaos = pinkSample.getColor();//外部json一直在保存的数据
            for (int j = 0; j < sizeCountDaos.size(); j++) {
                String imgNopc = sizeCountDaos.get(j).getImg();
                if (!TextUtils.isEmpty(imgNopc)) {
                    // Values containing "http" are already remote and are sent as they are.
                    if (imgNopc.contains("http")) {
                        baseStrings.add(imgNopc);
                    } else {
                        // Paths containing "/storage" are local files, such as camera shots after
                        // their prefix rewrite. They are shrunk by BitmapUtil and sent as base64.
                        if (imgNopc.contains("/storage")) {
                            //本地图片压缩后转成base64
                            Bitmap bitmap = BitmapUtil.lessenUriImage(SampleSendActivity.this, imgNopc);
                            String url = BitmapUtil.bitmapToBase64(bitmap);
                            baseStrings.add(url);
                        } else {
                            baseStrings.add(imgNopc);
                        }
                    }
                } else {
                    // Empty or null images still take a slot to keep the index alignment.
                    baseStrings.add(imgNopc);
                }
            }
        }
        String colorJson = new Gson().toJson(baseStrings);
        HttpUtils httpUtil = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("json_content", colorJson);
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/mulitupload_pic.php", requestParams,
                SendMyColorCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //详情页返回
        if (resultCode == 17 && data != null) {
            // Detail screen reply, recognised by result code 17 rather than request code. Only the
            // intro pictures and intro text are copied into the current sample.
            PinkSample pinksampleReturn = data.getExtras().getParcelable("pinksampleReturn");
            pinkSample.setIntropic(pinksampleReturn.getIntropic());
            pinkSample.setIntro(pinksampleReturn.getIntro());
        }

        // Album reply, result code 11. The first image goes to the picked row. Each further image
        // adds a new colour row through the helper. With three images, the picked row gets image 0
        // and two new rows get images 1 and 2.
        if (resultCode == 11 && data != null) {
            ArrayList<String> imageArrayList = data.getExtras().getStringArrayList(
                    "images");

            // The row is read before any new rows are appended; appended rows go to the end, so
            // itemPos still names the picked row.
            SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);
            for (int i = 0; i < imageArrayList.size(); i++) {
                if (i > 0) {
                    singleSampleUtil.addColorListItem(pinkSample, imageArrayList.get(i));
                }

                // The preview shown on the picked row is always the first image.
                Bitmap bitmap= BitmapUtil.getEndBitmap(SampleSendActivity.this, imageArrayList.get(0));
                tagHolder.iv_pinkaddpig.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 20));
            }
            if (imageArrayList.size()>0){
                sizeCountDao.setImg(imageArrayList.get(0));
            }
            // The pick is used up; a new album or camera action must choose a row again.
            tagHolder = null;
        }


        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Without mounted external storage the camera file cannot be read, so the result is
            // ignored and tagHolder stays as it was.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            SizeCountDao sizeCountDao = sizeCountDaos.get(tagHolder.itemPos);

            // "/sdcard" 换成实际的存储路径
            mFilePath="/storage/emulated/0"+mFilePath.substring(7);

            // mFilePath has just been rewritten: "/sdcard" is 7 characters, so
            // "/sdcard/myImage/a.jpg" became "/storage/emulated/0/myImage/a.jpg". Because it now
            // contains "/storage", saveAndSendGood compresses and base64-encodes it.
            BitmapUtil.loadUriImage(SampleSendActivity.this,mFilePath,tagHolder.iv_pinkaddpig);
            sizeCountDao.setImg(mFilePath);
            tagHolder = null;
        }

        if (requestCode == REQUSET && resultCode == RESULT_OK) {
            // The chosen favourite id is kept for the final request. isCollect is set before the
            // uploads, so SendMyInpicCallBack posts a favourite instead of a save.
            favoriteId = data.getStringExtra("collectId");
            isCollect = true;
            Toast.makeText(SampleSendActivity.this, "正在收藏..请稍后..", Toast.LENGTH_LONG).show();


            saveAndSendGood();//在保存的回调中处理收藏事件
        }
    }

    @Override
    public void NumCallBackByTel(String answer) {
        // The helper reports the edited item number, which is stored on the visible page's sample.
        pinkSample.setNum(answer);
    }

    @Override
    public void callBackByTel(PinkSample answer) {
        pinkSample.setColor(answer.getColor());//在这里把回调的数据全部记录下来
        int total=0;
        for (int i=0;i<pinkSample.getColor().size();i++){
            List<Integer> sizevalue = pinkSample.getColor().get(i).getSizevalue();
            for (int j=0;j<sizevalue.size();j++) {
                int count = (sizevalue.get(j));
                total+=count;
            }
        }
        //总数
        singleSampleUtil.setSizeTotal(total);

        String priceText = singleSampleUtil.getPriceText();
        if (!TextUtils.isEmpty(priceText)) {
            singleSampleUtil.setTotalPrice(total, priceText);
        }
    }

    @Override
    public void priceCallBackByTel(String answer) {
        int total=0;
        for (int i=0;i<sizeCountDaos.size();i++){
            List<Integer> sizevalue = sizeCountDaos.get(i).getSizevalue();
            for (int j=0;j<sizevalue.size();j++) {
                int count = (sizevalue.get(j));
                total+=count;
            }
        }
        singleSampleUtil.setTotalPrice(total,answer);
        pinkSample.setPrice(singleSampleUtil.getPriceText());
    }

    @Override
    public void allPriceCallBackByTel(String answer) {
        //所有的sampleUtil加起来
        double allTotal=0;
        for (int m = 0; m < sampleUtils.size(); m++) {
            SingleSendUtil mySampleUtil = sampleUtils.get(m);
            //拿到每个item的总金额
            CharSequence totalPriceText = mySampleUtil.getTotalPriceText();

            DecimalFormat myformat=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            double num = Double.parseDouble(totalPriceText.toString());
            double newNum = Double.parseDouble(myformat.format(num));

            allTotal += newNum;
        }
        tv_sample_send_allcount.setText(allTotal+"");
    }


    //获取详情的回调("getsenddetail"/"getclouddetail"/"getreceivedetail")
    private RequestCallBack receivePinkCallBack = new RequestCallBack() {
        // Detail reply: parses PinkRes and builds one page per sample, like the parcelled branch
        // of initData. Missing info shows an error toast and builds nothing.
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            pinkRes = new Gson().fromJson(json, PinkRes.class);
            if (pinkRes != null && pinkRes.getInfo() != null) {
                pinkSamples = pinkRes.getInfo();//获取到了总数据
                viewpager_samplepink.setOnPageChangeListener(pageListener);//增加监听
                for (int i = 0; i < pinkSamples.size(); i++) {
                    //每次进来都记录下来
                    SingleSendUtil sampleUtil = new SingleSendUtil(SampleSendActivity.this, myBaseAdapter);
                    sampleUtil.setCallBack(SampleSendActivity.this);//这个是个颜色size的回调,这个也得保存
                    sampleUtil.setAllCallBack(SampleSendActivity.this);
                    sampleUtil.setNumCallBack(SampleSendActivity.this);
                    sampleUtils.add(sampleUtil);
                    pinkSample = pinkSamples.get(i);   //当前数据
                    listViews.add(sampleUtil.addData(pinkSample));//初始化好相关颜色数据了
                    pageListener.onPageSelected(i); //手动调用监听
                    sampleUtil.setNumText(pinkSample.getNum());//显示货号
                    sampleUtil.setTimeText(pinkSample.getDate());
                    sampleUtil.setPriceText(pinkSample.getPrice());
                    sampleUtil.setPageCount(i + 1);
                }
                viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
                MyTrafficPageAdapter.notifyDataSetChanged();
                // An empty info list yields no helpers, and onPageSelected(0) would then throw, so
                // the first page is only selected when one exists.
                if (sampleUtils.size()!=0){
                    pageListener.onPageSelected(0);
                }
                myBaseAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(SampleSendActivity.this, "数据出错了哦", Toast.LENGTH_LONG).show();
            }
            // The parsed wrapper replaces the one linked in initData and is re-linked to the
            // current page list.
            if (pinkRes != null) {
                pinkRes.setInfo(pinkSamples);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // On a network failure only a toast is shown; the screen stays without pages.
            Toast.makeText(SampleSendActivity.this, "获取失败", Toast.LENGTH_LONG).show();
        }
    };
    //获取收藏详情的回调("getfavoritedetail")
    private RequestCallBack receiveCollectCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            pinkRes = new Gson().fromJson(json, PinkRes.class);
            if (pinkRes != null && pinkRes.getInfo() != null) {
                pinkSamples = pinkRes.getInfo();//获取到了总数据
                viewpager_samplepink.setOnPageChangeListener(pageListener);//增加监听
                for (int i = 0; i < pinkSamples.size(); i++) {
                    //每次进来都记录下来
                    SingleSendUtil sampleUtil = new SingleSendUtil(SampleSendActivity.this, myBaseAdapter);
                    sampleUtil.setCallBack(SampleSendActivity.this);//这个是个颜色size的回调,这个也得保存
                    sampleUtil.setAllCallBack(SampleSendActivity.this);
                    sampleUtil.setNumCallBack(SampleSendActivity.this);
                    sampleUtils.add(sampleUtil);
                    pinkSample = pinkSamples.get(i);   //当前数据
                    listViews.add(sampleUtil.addData(pinkSample));//初始化好相关颜色数据了
                    pageListener.onPageSelected(i); //手动调用监听
                    sampleUtil.setNumText(pinkSample.getNum());//显示货号
                    sampleUtil.setTimeText(pinkSample.getDate());
                    sampleUtil.setPriceText(pinkSample.getPrice());
                    sampleUtil.setPageCount(i + 1);
                }
                viewpager_samplepink.setAdapter(MyTrafficPageAdapter);
                MyTrafficPageAdapter.notifyDataSetChanged();
                pageListener.onPageSelected(0);
                myBaseAdapter.notifyDataSetChanged();
                viewpager_samplepink.setCurrentItem(0, true);
            } else {
                Toast.makeText(SampleSendActivity.this, "数据出错了哦", Toast.LENGTH_LONG).show();
            }
            if (pinkRes != null) {
                pinkRes.setInfo(pinkSamples);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // On failure only a toast is shown.
            Toast.makeText(SampleSendActivity.this, "获取失败", Toast.LENGTH_LONG).show();
        }
    };
    //颜色的json数据上传回调 （SendMyColorCallBack②)
    private RequestCallBack SendMyColorCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json, ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();//显示总的颜色json图片
            //拿到单张图片地址,下标为0，开始一个一个赋值
            int k = 0;
            for (int i = 0; i < pinkSamples.size(); i++) {
                PinkSample pinkSample = pinkSamples.get(i);
                List<SizeCountDao> sizeCountDaos = pinkSample.getColor();//外部json一直在保存的数据
                for (int j = 0; j < sizeCountDaos.size(); j++) {
                    if (k < msg.size()) {
                        progressDialog.setProgress(j / pinkSamples.size() * 100);
                        sizeCountDaos.get(j).setImg(msg.get(k));
                    }
                    k++;
                }
            }

            //继续更新进度条
            UpdateTwoThread thread2 = new UpdateTwoThread();
            thread2.setData(handler);
            thread2.start();

            //提取详情的图片,开始执行详情图片的上传
            List<String> baseStrings = new ArrayList<String>();
            // Flattens the intro pictures with the same rules as the colour images. A page whose
            // intropic is null adds one "" so that it still takes a slot. Pages with [a, b], null
            // and [c] send [a, b, "", c], and SendMyInpicCallBack skips index 2 for the null page.
            // A non-null empty list adds nothing.
            for (int i = 0; i < pinkSamples.size(); i++) {
                PinkSample pinkSample = pinkSamples.get(i);
                List<String> intropic = pinkSample.getIntropic();
                if (intropic == null) {
                    baseStrings.add("");
                } else {
                    for (int j = 0; j < intropic.size(); j++) {
                        String imgNopc = intropic.get(j);
                        if (!TextUtils.isEmpty(imgNopc)) {
                            if (imgNopc.contains("http")) {
                                baseStrings.add(imgNopc);
                            } else {
                                if (imgNopc.contains("/storage")) {
                                    Bitmap bitmap = BitmapUtil.lessenUriImage(SampleSendActivity.this, imgNopc);
                                    String url = BitmapUtil.bitmapToBase64(bitmap);
                                    baseStrings.add(url);
                                } else {
                                    baseStrings.add(imgNopc);
                                }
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
            httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/mulitupload_pic.php", requestParams, SendMyInpicCallBack);

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Both flags are cleared so a later plain save is not sent as a send or favourite, and
            // the progress dialog is closed.
            isSend=false;
            isCollect=false;
            progressDialog.dismiss();
            Toast.makeText(SampleSendActivity.this, "上传颜色失败", Toast.LENGTH_SHORT).show();
        }
    };
    //详情内图片json的的json数据上传回调④
    private RequestCallBack SendMyInpicCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            ReturnImgJsonBean goodDetailRes = new Gson().fromJson(json, ReturnImgJsonBean.class);
            List<String> msg = goodDetailRes.getMsg();//显示总的颜色json图片
            //拿到单张图片地址,下标为0，开始一个一个赋值
            int k = 0;
            for (int i = 0; i < pinkSamples.size(); i++) {
                PinkSample pinkSample = pinkSamples.get(i);
                List<String> intropic = pinkSample.getIntropic();
                if (intropic != null) {
                    for (int j = 0; j < intropic.size(); j++) {
                        if (k < msg.size()) {
                            intropic.set(j, msg.get(k));
                        }
                        k++;
                    }
                } else {
                    k++;
                }
            }

            //继续更新进度条
            UpdateThreeThread thread3 = new UpdateThreeThread();
            thread3.setData(handler);
            thread3.start();

            //图片上传完成之后，再发送、收藏或保存
            progressDialog.dismiss();
            // Send mode does not post anything here. It passes the wrapper, with uploaded
            // addresses and the sender set, to SendContactActivity to finish.
            if (isSend){
                isSend=false;
                pinkRes.setC("send");
                pinkRes.setM("invoice");
                pinkRes.setSender(user);
                Log.e("pinkRes", pinkRes.toString());
                Intent intent = new Intent(SampleSendActivity.this, SendContactActivity.class);
                intent.putExtra("pinkRes", pinkRes);
                startActivity(intent);
            }else if (isCollect){
                isCollect=false;
                pinkRes.setM("invoice");
                pinkRes.setC("savefavorite");
                pinkRes.setSender(user);
                // The favourite id from CollectActivity must be a decimal integer, otherwise
                // parseInt throws here.
                pinkRes.setFavorite(Integer.parseInt(favoriteId));
                String pinkResJson = new Gson().toJson(pinkRes);
                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", pinkResJson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, SendCollectCallBack);
            }else {
                // Default path, reached from the save button.
                pinkRes.setC("save");
                pinkRes.setM("invoice");
                pinkRes.setSender(user);
                Log.e("pinkRes", pinkRes.toString());
                String pinkResJson = new Gson().toJson(pinkRes);
                HttpUtils httpUtil = new HttpUtils();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("json_content", pinkResJson);
                httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", requestParams, SendSaveCallBack);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isSend=false;
            isCollect=false;
            progressDialog.dismiss();
            Toast.makeText(SampleSendActivity.this, "上传详情图片失败", Toast.LENGTH_SHORT).show();
        }
    };
    //点击保存之后的上传保存回调⑥   ("save")
    private RequestCallBack SendSaveCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            String newJson = StringArrayUtil.getJsonString(json);
            Log.e("return", json);
            ReturnJsonBean returnJsonBean = new Gson().fromJson(newJson, ReturnJsonBean.class);
            if (returnJsonBean.getRs() == 1) {
                Toast.makeText(SampleSendActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(SampleSendActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSendActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

        }
    };
    //点击收藏之后的上传收藏回调⑦，   ("savefavorite")
    private RequestCallBack SendCollectCallBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String json = (String) responseInfo.result;
            String newJson = StringArrayUtil.getJsonString(json);
            ReturnJsonBean returnJsonBean = new Gson().fromJson(newJson, ReturnJsonBean.class);
            if (returnJsonBean.getRs() == 1) {
                Toast.makeText(SampleSendActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(SampleSendActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
        }
    };

    //每秒把进度条推进10
    class UpdateThread extends Thread {
        /**
         * Sends the progress values 10 to 100 to handler, one per second, over about ten seconds.
         * handler puts each value straight into progressDialog, which must exist while it runs.
         */
        public void run() {
            try {
                sleep(1000);
                handler.sendEmptyMessage(10);
                sleep(1000);
                handler.sendEmptyMessage(20);
                sleep(1000);
                handler.sendEmptyMessage(30);

                sleep(1000);
                handler.sendEmptyMessage(40);
                sleep(1000);
                handler.sendEmptyMessage(50);
                sleep(1000);
                handler.sendEmptyMessage(60);

                sleep(1000);
                handler.sendEmptyMessage(70);
                sleep(1000);
                handler.sendEmptyMessage(80);
                sleep(1000);
                handler.sendEmptyMessage(90);
                sleep(1000);
                handler.sendEmptyMessage(100);
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //一秒后把进度设为what
    private void SetProgress(final int what) {
        // Runs on a new background thread; after a one-second sleep the value reaches handler,
        // which sets it on progressDialog on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    handler.sendEmptyMessage(what);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Views of one colour row, stored as the row view's tag and recovered from child tags by the
     * click listeners.
     */
    public class ViewHolder {
        protected RelativeLayout rl_addpig;
        protected ImageView iv_pink_color_delete;
        protected ImageView iv_pinkaddpig;
        protected ImageView iv_camera;
        /**
         * Replaced on every bind through getMyAdapter; the size dialog changes the adapter of the
         * highlighted row.
         */
        private SingleSizeAdapter singleSizeAdapter;
        protected MyGridView view_mysize_girdview;
        protected TextView tv_size_count;
        private TextView tv_pink_color;
        /**
         * Index of this row in the current page's sizeCountDaos. It is set when the row is
         * highlighted or its album/camera picker is used, and it tells onActivityResult which
         * SizeCountDao gets the image.
         */
        private int itemPos;

        /**
         * Builds the size grid adapter for one row. It gets this row's count label and grid, the
         * sample, the row's SizeCountDao and its position, and is kept in singleSizeAdapter for
         * later size edits.
         */
        public SingleSizeAdapter getMyAdapter(PinkSample pinkSample, SizeCountDao sizeCountDao, int position) {
            singleSizeAdapter = new SingleSizeAdapter(SampleSendActivity.this, tv_size_count, view_mysize_girdview, pinkSample, sizeCountDao, position);
            return singleSizeAdapter;
        }
    }
}
