/*
 * Hosts a ChooseFragment for picking contacts and a small popup menu that broadcasts EventBus
 * events. Up to four Parcelable payloads arrive through the intent. The "choose all" item posts a
 * firstEvent, and the send item posts one event per payload that is present, then closes the
 * popup. The activity's own subscriber methods are empty.
 */
package com.fenlevan.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlevan.bean.GoodsSendBean;
import com.fenlevan.bean.PinkRes;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.bean.SendContactBean;
import com.fenlevan.fragment.ChooseFragment;
import com.fenlevan.utils.FiveEvent;
import com.fenlevan.utils.FourEvent;
import com.fenlevan.utils.ThirdEvent;
import com.fenlevan.utils.firstEvent;
import com.fenlevan.utils.secondEvent;
import com.example.fenlevan.R;
import com.netease.nim.uikit.common.activity.TActionBarActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendContactActivity extends TActionBarActivity implements View.OnClickListener{

	private ListView listview_selectcontact1;
	private ArrayList<Object> listarr;
	private PopupWindow pw_menu;
	private GoodsSendBean goodSendBean;
	private PinkRes pinkRes;
	private PinkSendRes pinkSendRes;
	private SendContactBean goodList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must pair with the unregister in onDestroy. EventBus rejects a registered
		// class that has no @Subscribe method, and the empty handlers below meet that rule.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_sendcontact);
		getActionBar().hide();
		// Each extra is null when its key is absent; mySendListener checks every one before
		// posting.
		goodList = getIntent().getParcelableExtra("mostSend");
		goodSendBean = getIntent().getParcelableExtra("goodinfo");
		pinkRes = getIntent().getParcelableExtra("pinkRes");
		pinkSendRes = getIntent().getParcelableExtra("pinkSendRes");
		initView();
		init();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	//主线程
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(firstEvent event){
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void secondEvent(secondEvent event){
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void thirdEvent(ThirdEvent event){
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void fourEvent(FourEvent event){
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void fiveEvent(FiveEvent event){
	}

	private ChooseFragment fragment;

	/**
	 * The container id is set before addFragment, and the instance that addFragment returns is the
	 * one kept.
	 */
	private void init() {
		fragment = new ChooseFragment();
		fragment.setContainerId(R.id.contact_fragment);
		fragment = (ChooseFragment) addFragment(fragment);
	}

	private void initView(){
		TextView tv_return = (TextView) findViewById(R.id.tv_return_sendcontact);
		TextView tv_menu = (TextView) findViewById(R.id.tv_menu);
		listview_selectcontact1 = (ListView) findViewById(R.id.contact_list_view);

		tv_return.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_return_sendcontact:
				finish();
				break;
			case R.id.tv_menu:
				getPopWindow();
				break;
		}
	}
	private void getPopWindow() {
		View view = View.inflate(this, R.layout.popwindow_menu, null);
		LinearLayout ll_fresh = (LinearLayout) view.findViewById(R.id.ll_fresh);


		// The popup takes a quarter of the display width, for example 270 pixels on a
		// 1080-pixel-wide screen.
		int width = getWindowManager().getDefaultDisplay().getWidth() * 1 / 4;
		pw_menu = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int[] popLocation = new int[2];
		int x = popLocation[0];
		int y = popLocation[1];

		view.getLocationInWindow(popLocation);
		// A background drawable together with focusable lets outside touches and Back dismiss the
		// popup.
		pw_menu.setBackgroundDrawable(new ColorDrawable());
		pw_menu.setFocusable(true);

		TextView choose_all= (TextView) view.findViewById(R.id.choose_all);
		choose_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the "chooseall" marker and leaves the popup open.
				EventBus.getDefault().post(new firstEvent("chooseall"));
			}
		});

		TextView send_goods= (TextView) view.findViewById(R.id.send_goods);
		send_goods.setOnClickListener(mySendListener);
		// Offsets apply relative to right gravity. With y at 0 and a display height of 1920, the
		// vertical offset is 0 - 640 - 6 = -646.
		pw_menu.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, x+20, y - height / 3 - 6);
	}

	private View.OnClickListener mySendListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Every non-null payload is posted as its own event type, so one tap can send several
			// events in this order.
			if (goodSendBean!=null){
				EventBus.getDefault().post(new secondEvent(goodSendBean));
			}

			if (pinkRes!=null){
				EventBus.getDefault().post(new ThirdEvent(pinkRes));
			}

			if (goodList!=null){
				EventBus.getDefault().post(new FourEvent(goodList));
			}

			if (pinkSendRes!=null){
				EventBus.getDefault().post(new FiveEvent(pinkSendRes));
			}
			// Dismisses only after all events have been posted; pw_menu is always set, because
			// this listener is attached only inside getPopWindow.
			pw_menu.dismiss();
		}
	};


}
