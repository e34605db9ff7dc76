/*
 * Full-screen pager of zoomable images, started either with one "imageurl" or with "imageurlList"
 * plus "imagePosition". Local paths are decoded straight away with `BitmapUtil.lessenUriImage`.
 * Remote entries are sent in a POST that asks for the original image address, and each reply goes
 * through `myHandler` with its index so the matching page is built. The adapter serves pages from
 * the shared `list`. One `onTouch` applies drag and pinch through a single matrix and mode that
 * all pages share.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.BigImageReturnBean;
import com.fenlevan.bean.ImageArrayReturn;
import com.fenlevan.utils.BitmapUtil;
import com.fenlevan.view.ZoomImageView;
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

public class ImagePageActivity extends Activity implements OnTouchListener {

	private ViewPager viewpager_iv;
	/**
	 * Pages in display order; in list mode index j always matches imageurlList entry j, because a
	 * placeholder fills each remote slot until its reply arrives.
	 */
	private ArrayList<ZoomImageView> list;
	/**
	 * Set only in list mode; in single-image mode it stays 0.
	 */
	private int position;
	private TextView tv_return_imageview;
	private String imageurl;
	private ArrayList<String> imageurlList;
	private HttpUtils httpUtil = new HttpUtils();
	/**
	 * Message 1 carries an original-image address from bigIamgeCallback, and in arg1 the index of
	 * its entry: in list mode that entry's page keeps its place whatever order the replies come in.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String url = (String) msg.obj;
					ZoomImageView iv = new ZoomImageView(ImagePageActivity.this,
							null);
					Bitmap bitmap = BitmapUtil.lessenUriImage(ImagePageActivity.this, url);
					iv.setImage(bitmap);
					// In single mode the list is empty and arg1 is 0, so the page is appended; in
					// list mode, with entries [remote a, local b], a reply with arg1 0 replaces
					// the placeholder at 0.
					if (msg.arg1 < list.size()) {
						list.set(msg.arg1, iv);
					} else {
						list.add(iv);
					}
					// Single mode sets the adapter only now, because `initData` skipped it for
					// thumbnail addresses.
					if(imageurl != null && !TextUtils.isEmpty(imageurl)){
						viewpager_iv.setAdapter(myPageAdapter);
					}
					else if(imageurlList != null && imageurlList.size() >= list.size()){
						// Forces the pager to rebuild its pages, then returns it to the starting
						// imagePosition.
						myPageAdapter.notifyDataSetChanged();
						viewpager_iv.setCurrentItem(position);
					}
					break;
			}
			super.handleMessage(msg);
		};
	};

	public PagerAdapter myPageAdapter = new PagerAdapter() {

		// Set to the page count on each `notifyDataSetChanged`; `getItemPosition` then answers
		// `POSITION_NONE` that many times, so the pager drops its existing views and instantiates
		// the replaced `ZoomImageView` objects.
		private int mChildCount = 0;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public ZoomImageView instantiateItem(ViewGroup container, final int position) {
			// Only the last page is detached before being added, since `addView` throws if the
			// view already has a parent.
			if (position == list.size() - 1) {
				container.removeView(list.get(position));
			}
			container.addView(list.get(position));
			// Every page shares this activity's `onTouch`, and with it the one matrix state.
			list.get(position).setOnTouchListener(ImagePageActivity.this);
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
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
	private OnClickListener myClicklistener = new OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_imagepage);
		imageurl = getIntent().getStringExtra("imageurl");
		imageurlList = getIntent().getStringArrayListExtra("imageurlList");
		initView();
		initData();
	}

	private void initView() {
		viewpager_iv = (ViewPager) findViewById(R.id.viewpager_iv);
		tv_return_imageview = (TextView) findViewById(R.id.tv_return_imageview);
		tv_return_imageview.setOnClickListener(myClicklistener);
	}

	private void initData() {
		list = new ArrayList<ZoomImageView>();
		if (imageurl != null && !TextUtils.isEmpty(imageurl)) {
			boolean isUrl = judgeIsUrlImage(imageurl);
			if(isUrl){
				// Only addresses containing "thumbnail" are fetched; other remote addresses are
				// decoded directly.
				if(imageurl.contains("thumbnail")) {
					Toast.makeText(this, "图片加载中,请稍等...", Toast.LENGTH_SHORT).show();
					sendGetBigImg(imageurl, 0);
				}else{
					ZoomImageView iv = new ZoomImageView(this, null);
					Bitmap bitmap = BitmapUtil.lessenUriImage(ImagePageActivity.this, imageurl);
					iv.setImage(bitmap);
					list.add(iv);
					viewpager_iv.setAdapter(myPageAdapter);
				}
			}else{
				ZoomImageView iv = new ZoomImageView(this, null);
				Bitmap bitmap = BitmapUtil.lessenUriImage(ImagePageActivity.this, imageurl);
				iv.setImage(bitmap);
				list.add(iv);
				viewpager_iv.setAdapter(myPageAdapter);
			}
		} else {
			position = getIntent().getIntExtra("imagePosition", 0);
			for (int j = 0; j < imageurlList.size(); j++) {
				boolean isUrl = judgeIsUrlImage(imageurlList.get(j));
				if(isUrl){
					// The loading toast appears only when the first entry is remote.
					if(j == 0) {
						Toast.makeText(this, "图片加载中,请稍等...", Toast.LENGTH_SHORT).show();
					}
					sendGetBigImg(imageurlList.get(j), j);
					// Added in the same iteration as the request, keeping list size equal to j+1
					// so the reply's index has a slot.
					list.add(new ZoomImageView(this, null));
				}else {
					ZoomImageView iv = new ZoomImageView(this, null);
					Bitmap bitmap = BitmapUtil.lessenUriImage(ImagePageActivity.this, imageurlList.get(j));
					iv.setImage(bitmap);
					list.add(iv);
				}
			}
			// The adapter starts with every page. Remote ones get their picture later from the
			// handler.
			viewpager_iv.setAdapter(myPageAdapter);
			viewpager_iv.setCurrentItem(position);
		}
	}

	// 用于记录拖拉图片移动的坐标位置
	Matrix matrix = new Matrix();
	/**
	 * Matrix at the gesture's start; each move rebuilds from it, so offsets and scales are not
	 * compounded event by event.
	 */
	Matrix savedMatrix = new Matrix();

	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist;

	/**
	 * `NONE`, `DRAG` or `ZOOM`; `ZOOM` is entered only from a second finger going down.
	 */
	int mode = 0;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView myImageView = (ImageView) v;
		// Masking removes the pointer-index bits, so a second finger's down and up match
		// `ACTION_POINTER_DOWN` and `ACTION_POINTER_UP`.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starts from the view's current matrix, so a new drag continues from where the image
			// was left.
			matrix.set(myImageView.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Applies the total offset since touch-down, for example down at (100,100) and now
				// at (130,90) gives a translation of (30,-10).
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y); // create the transformation in the matrix
									// of points
			} else if (mode == ZOOM) {
				// pinch zooming
				float newDist = spacing(event);
				// Finger gaps of 10 pixels or less leave the matrix as it is; with oldDist 100 and
				// newDist 150 the scale is 1.5 about the midpoint.
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y); // creating
																	// the
																	// transformation
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			oldDist = spacing(event);
			// `ZOOM` needs a starting gap above 10, so the division by oldDist never uses a
			// near-zero gap.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}

			break;
		default:
			break;
		}
		// Applied after every event, including down and up.
		myImageView.setImageMatrix(matrix);
		// Consuming every event keeps the move events coming to this view.
		return true;
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it runs only while two fingers are down; for example (0,0)
		// and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 取手势中心点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 判断是否是URL图片
	 */
	private boolean judgeIsUrlImage(String url) {
		// Any occurrence of "http" anywhere in the string counts as remote.
		if(url.contains("http")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 用来获取原图片的网络请求的回调对象
	 */
	private RequestCallBack<? extends Object> bigIamgeCallback(final int index) {
		return new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String json = (String) responseInfo.result;
				ImageArrayReturn imageArrayReturn = new Gson().fromJson(json, ImageArrayReturn.class);
				Log.e("imageArrayReturn", imageArrayReturn.getMsg().toString());
				// Only `rs` "1" forwards the first address in `msg`, with the page index in arg1;
				// the handler then builds the page on the main thread.
				if("1".equals(imageArrayReturn.getRs())) {
					myHandler.obtainMessage(1, index, 0, imageArrayReturn.getMsg().get(0)).sendToTarget();
				}else{
					Toast.makeText(ImagePageActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(ImagePageActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * 用于获取图片原图地址
	 */
	private void sendGetBigImg(String url, int index) {
		// The request carries a one-element thumbnail list, serialized by Gson and sent as the
		// json_content form field.
		List<String> urlList = new ArrayList<>();
		urlList.add(url);
		RequestParams requestParam = new RequestParams();
		BigImageReturnBean bigIamge = new BigImageReturnBean();
		bigIamge.setM("getbigpic");
		bigIamge.setThumbnail(urlList);
		String json = new Gson().toJson(bigIamge);
		requestParam.addBodyParameter("json_content", json);
		// The callback is bound to this index, so the reply fills the right page whatever order
		// replies come in.
		httpUtil.send(HttpRequest.HttpMethod.POST,
				"http://images.example/upload/mulitupload_pic.php", requestParam,
				bigIamgeCallback(index));
	}

}
