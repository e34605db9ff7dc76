/*
 * Lets the user tick friends from the IM friend list and posts a payload, carried by one of
 * several EventBus events, to the server together with the chosen recipients. When the activity is
 * created, the fragment registers with EventBus, fetches the friend accounts and their profiles,
 * and fills nimUserInfo. The userinfoAdapter renders nimUserInfo, and the checkboxes write their
 * state back into it. Each send event runs getContactId, which collects the ticked accounts and
 * turns them into cell values through a blocking imid2cell request; the payload is then posted
 * with that receiver list. On a successful reply, every recipient gets an IM text message and a
 * custom notification, and all ticks are cleared. nimUserInfo, receiver and receiverAccounts are
 * the state shared across these steps.
 */
package com.fenlevan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenlevan.bean.GoodsSendBean;
import com.fenlevan.bean.PinkRes;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.bean.ReturnJsonBean;
import com.fenlevan.bean.SendContactBean;
import com.fenlevan.bean.UserInfo;
import com.fenlevan.bean.senderinfo;
import com.fenlevan.imactivityutil.Preferences;
import com.fenlevan.utils.FiveEvent;
import com.fenlevan.utils.FourEvent;
import com.fenlevan.utils.StringArrayUtil;
import com.fenlevan.utils.ThirdEvent;
import com.fenlevan.utils.firstEvent;
import com.fenlevan.utils.secondEvent;
import com.example.fenlevan.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.contact.ContactsCustomization;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseFragment extends TFragment{

	private ArrayList<senderinfo> senderinfos;
	private ContactsCustomization customization;//自定义的东西
	/**
	 * One row per friend with a checked flag. It is created in initadapterdatas and filled
	 * asynchronously; the event handlers iterate it, so they depend on onActivityCreated having
	 * run first.
	 */
	private ArrayList<senderinfo> nimUserInfo;
	/**
	 * Last result of imid2cell; it is null when that lookup failed.
	 */
	private List<String> strings;
	/**
	 * Stays null until the friend profiles arrive in onSuccess, which is why the select-all
	 * handler checks it.
	 */
	private userinfoAdapter userinfoAdapter;
	private ContactDataAdapter adapter;

	private View loadingFrame;

	private LivIndex litterIdx;

	private ListView listView;
	private List<Integer> id;
	private String sender;
	/**
	 * Cell values returned by imid2cell for the ticked accounts. It is rebuilt on every send and
	 * attached to the outgoing payload.
	 */
	private List<String> receiver = new ArrayList<>();
	/**
	 * IM accounts of the ticked rows. After a successful send they address the text messages and
	 * notifications, so they must still hold the current selection when the reply callback runs.
	 */
	private List<String> receiverAccounts;
	private List<String> cell;
	private TextView countText;

	public ChooseFragment() {
	}

	//设置数据
	public void setContactsCustomization(ContactsCustomization customization) {
		this.customization = customization;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getContactId clears this list, so it must exist before any send event is delivered.
		receiverAccounts = new ArrayList<String>();
		sender = Preferences.getUserAccount();
		return inflater.inflate(R.layout.choosecontact, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering here and unregistering in onDestroy bounds the period in which the send
		// events reach this fragment; all subscribers run on the main thread.
		EventBus.getDefault().register(this);

		findViews();
		// The friend list arrives asynchronously, so until onSuccess runs nimUserInfo is empty and
		// a send finds no selection.
		initadapterdatas();//初始化适配器所需要的数据，adpter自动会调用到
	}

	/**
	 * Select-all: sets every row's flag to true and then redraws the list if the adapter exists.
	 * With an empty list nothing changes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(firstEvent firstevent){
		for(int j=0;j<nimUserInfo.size();j++) {
			senderinfo userinfo = nimUserInfo.get(j);
			if (userinfo.isChecked() == false) {
				userinfo.setChecked(true);
			}
		}
		if (userinfoAdapter != null) {//好友列表还没取到
			userinfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Attaches the recipients to the GoodsSendBean, serializes it with Gson and posts it as the
	 * json_content form field; the reply is handled by SendAllCallBack. If nothing is ticked, or
	 * imid2cell returned null, receiver is empty and only the prompt toast is shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void secondEvent(secondEvent secondEvent){
		GoodsSendBean goodSend = secondEvent.getMsg();
		// Must run before the emptiness check because it rebuilds receiver from the current ticks.
		getContactId();

		if(receiver==null||receiver.size() == 0) {
			toastText("请选择接收人");
		}else {
			Toast.makeText(getActivity(), "正在发送..请稍后..", Toast.LENGTH_LONG).show();
			//向发布信息类的接收人id组装数组赋值
			goodSend.setReceiver(receiver);

			// The Gson output includes the receiver list that was just set.
			String sendData = new Gson().toJson(goodSend);
			Log.e("-------------sendData",sendData);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("json_content", sendData);
			httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", params, SendAllCallBack);
		}

	}


	/**
	 * Same flow as secondEvent, for a SendContactBean payload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void fourEvent(FourEvent fourEvent){
		SendContactBean goodList = fourEvent.getMsg();
		getContactId();
		if(receiver==null||receiver.size() == 0) {
            toastText("请选择接收人");
        }else {
			Toast.makeText(getActivity(), "正在发送..请稍后..", Toast.LENGTH_LONG).show();
			goodList.setReceiver(receiver);

			String sendData = new Gson().toJson(goodList);
			Log.e("-------------sendData",sendData);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("json_content", sendData);
			httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", params, SendAllCallBack);
		}

	}

	/**
	 * Copies info, sender, m and c from the PinkRes into a new PinkSendRes so that the payload can
	 * carry receiver. The reply goes to SendReplaceAllCallBack, whose handling matches
	 * SendAllCallBack.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void thirdEvent(ThirdEvent thirdEvent){
		PinkRes pinkRes = thirdEvent.getMsg();
		getContactId();
		if(receiver==null||receiver.size() == 0) {
            toastText("请选择接收人");
        }else {
			Toast.makeText(getActivity(), "正在发送..请稍后..", Toast.LENGTH_LONG).show();
			PinkSendRes pinkSendRes = new PinkSendRes();
			pinkSendRes.setInfo(pinkRes.getInfo());
			pinkSendRes.setSender(pinkRes.getSender());
			pinkSendRes.setM(pinkRes.getM());
			pinkSendRes.setC(pinkRes.getC());
			pinkSendRes.setReceiver(receiver);

			String sendData = new Gson().toJson(pinkSendRes);
			Log.e("-------------sendData",sendData);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("json_content", sendData);
			httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", params, SendReplaceAllCallBack);
		}

	}

	/**
	 * The event already carries a PinkSendRes, so receiver is set on it directly before posting.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void fiveEvent(FiveEvent fiveEvent){
		PinkSendRes pinkRes = fiveEvent.getMsg();
		getContactId();
		if(receiver==null||receiver.size() == 0) {
            toastText("请选择接收人");
        }else {
			Toast.makeText(getActivity(), "正在发送..请稍后..", Toast.LENGTH_LONG).show();
			pinkRes.setReceiver(receiver);
			String sendData = new Gson().toJson(pinkRes);
			Log.e("-------------sendData",sendData);
			HttpUtils httpUtil = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("json_content", sendData);
			httpUtil.send(HttpRequest.HttpMethod.POST, "http://server.example/app/data.php", params, SendAllCallBack);
		}

	}
	//将选中的项装载到接收人数组中
	private void getContactId() {
		// Both lists are cleared first, so each send reflects only the current ticks, in
		// nimUserInfo order. For example, rows A (ticked), B and C (ticked) give receiverAccounts
		// [A, C].
		receiver.clear();
		receiverAccounts.clear();
		for(int i=0;i<nimUserInfo.size();i++) {
			senderinfo userinfo = nimUserInfo.get(i);
			if(userinfo.isChecked() == true) {

				String contactId = userinfo.getAccount();
				receiverAccounts.add(contactId);
			}
		}

		// Runs a synchronous HTTP round trip on the calling thread. A null result leaves receiver
		// empty, and the caller then shows the prompt.
		strings = imid2cell(receiverAccounts);
		if (strings != null) {
			for (int j = 0; j < strings.size(); j++) {
				receiver.add(strings.get(j));
			}
		}
		Log.e("123",""+receiver.toString());
	}

	@Override
	public void onDestroy() {
		// Matches the register call in onActivityCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initadapterdatas() {
		// A fresh list replaces any earlier one; the adapter is only created once profiles arrive.
		nimUserInfo = new ArrayList<senderinfo>();

		List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();

		// fetchUserInfo asks the server for the profiles of the listed accounts and reports back
		// through this callback.
		NIMClient.getService(UserService.class).fetchUserInfo(friends).setCallback(new RequestCallback<List<NimUserInfo>>() {
			@Override
			public void onSuccess(List<NimUserInfo> nimUserInfos) {
				// Every profile becomes an unticked row holding its account and name.
				for (int i=0;i<nimUserInfos.size();i++){
					senderinfo info = new senderinfo();
					info.setAccount(nimUserInfos.get(i).getAccount());
					info.setName(nimUserInfos.get(i).getName());
					info.setChecked(false);
					nimUserInfo.add(info);
				}
				// The adapter is created only after the list is filled, so the list shows all
				// friends at once.
				userinfoAdapter = new userinfoAdapter();
				listView.setAdapter(userinfoAdapter);
			}

			@Override
			public void onFailed(int i) {
				// On failure nimUserInfo stays empty and the adapter stays null, so a later send
				// finds no recipients.
				Toast.makeText(getActivity(), "获取好友列表失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Throwable throwable) {
				Toast.makeText(getActivity(), "获取好友列表失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void findViews() {
		loadingFrame = findView(R.id.contact_loading_frame);
		View headerView = View.inflate(getView().getContext(), R.layout.nim_contacts_count_item, null);
		headerView.setClickable(false);

		listView = (ListView) findView(R.id.contact_list_view);
	}

	private void buildLitterIdx(View headerView) {
		LetterIndexView livIndex = (LetterIndexView) headerView.findViewById(R.id.liv_index);
		livIndex.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
		ImageView imgBackLetter = (ImageView) headerView.findViewById(R.id.img_hit_letter);
		TextView litterHit = (TextView) headerView.findViewById(R.id.tv_hit_letter);
		litterIdx = adapter.createLivIndex(listView, livIndex, litterHit, imgBackLetter);
		litterIdx.show();
	}


	/**
	 * If the first visible position is at least as large as the visible span, the list first jumps
	 * close to the top so the smooth scroll stays short. For example, first 40 and last 50 gives
	 * 40 >= 10, so it calls setSelection(10) and then scrolls to 0. First 3 and last 10 gives 3 <
	 * 7, so it scrolls straight to 0.
	 */
	public void scrollToTop() {
		if (listView != null) {
			int topPosition = listView.getFirstVisiblePosition();
			int bottomPosition = listView.getLastVisiblePosition();
			if (topPosition >= bottomPosition - topPosition) {
				listView.setSelection(bottomPosition - topPosition);
				listView.smoothScrollToPosition(0);
			} else {
				listView.smoothScrollToPosition(0);
			}
		}
	}
	//包装好了的黑吐司
	private void toastText(String t){
		// Any exception from creating or showing the toast is printed instead of being thrown into
		// the network callbacks that call this method.
		try {
			Toast.makeText(getActivity(), t, Toast.LENGTH_LONG).show();

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
	 */
	private class contatctViewHolder {
		protected TextView name, desc;
		protected HeadImageView head;
		protected RelativeLayout headLayout;
		protected CheckBox check;
	}
	//发送post请求参数=传json
	public List<String> imid2cell(List<String> billList) {
		// 要访问的目标页面
		String targetUrl = "http://server.example/app/data.php";

		// 使用NameValuePair来保存要传递的Post参数
		HttpPost httpPost = new HttpPost(targetUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// In fastjson, passing true keeps insertion order, so m, c and imid serialize in that
		// order.
		JSONObject request = new JSONObject(true);
		request.put("m", "user");
		request.put("c", "imid2cell");
		// Copying the list lets the request hold a snapshot of the accounts.
		request.put("imid", new ArrayList<String>(billList));
		  //添加要传递的参数
		params.add(new BasicNameValuePair("json_content", request.toJSONString()));
		Log.e("paramsssss",""+params);
		try {
			// 设置字符集
			HttpEntity entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
			// 设置参数实体
			httpPost.setEntity(entityRequest);
			// 获取HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			// 获取新的页面Response对象
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only status 200 is accepted; any other status falls through to the null return.
			if(httpResponse.getStatusLine().getStatusCode()==200){
				// 取出application/json字符串
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// 将json字符串转换为json对象
				String sendRes = StringArrayUtil.getJsonString(strResult);

				String rs = UserInfo.parseData(sendRes).getRs();

				Log.e("sendRes",rs);
				// Here rs is compared as the string "1", while the send callbacks compare
				// ReturnJsonBean.getRs() with the integer 1.
				if(rs.equals("1")){
					cell = UserInfo.parseData(sendRes).getCelllist();
					return cell;
				}
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Reached on a non-200 status, an rs other than "1", or an I/O error; getContactId treats
		// null as "no recipients".
		return null;
	}

	/**
	 * Used only by thirdEvent.
	 */
	private RequestCallBack SendReplaceAllCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			String beanJson = StringArrayUtil.getJsonString(json);
			Log.e("return", json);
			Gson gson = new Gson();
			ReturnJsonBean returnJsonBean = gson.fromJson(beanJson, ReturnJsonBean.class);
			// rs 1 means the server accepted the payload. sendPushMessage must run before
			// receiverAccounts is cleared, because it iterates that list.
			if (returnJsonBean.getRs() == 1) {
				toastText("发送成功");
				sendPushMessage();
				receiver.clear();
				receiverAccounts.clear();
				// Clears each row's flag through the adapter, then redraws so the checkboxes
				// match. When getView's setChecked fires the listener, it writes back the same
				// false value.
				int count = userinfoAdapter.getCount();
				for(int i=0;i<count;i++) {
					senderinfo sender = (senderinfo) userinfoAdapter.getItem(i);
					sender.setChecked(false);
				}
				userinfoAdapter.notifyDataSetChanged();

			} else {
				toastText("发送失败");
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			toastText("发送失败");
		}
	};

	/**
	 * Shared by secondEvent, fourEvent and fiveEvent.
	 */
	private RequestCallBack SendAllCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			String beanJson = StringArrayUtil.getJsonString(json);
			Log.e("return", json);
			Gson gson = new Gson();
			ReturnJsonBean returnJsonBean = gson.fromJson(beanJson, ReturnJsonBean.class);
			// Same success sequence as SendReplaceAllCallBack: notify recipients first, then clear
			// both lists and every tick.
			if (returnJsonBean.getRs() == 1) {
				toastText("发送成功");
				sendPushMessage();
				receiver.clear();
				receiverAccounts.clear();
				int count = userinfoAdapter.getCount();
				for(int i=0;i<count;i++) {
					senderinfo sender = (senderinfo) userinfoAdapter.getItem(i);
					sender.setChecked(false);
				}
				userinfoAdapter.notifyDataSetChanged();

			} else {
				toastText("发送失败");
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			toastText("发送失败");
		}
	};

	private static final class ContactsGroupStrategy extends ContactGroupStrategy {

		public ContactsGroupStrategy() {
			add("?", -1, "");
			addABC(0);
		}
	}

	/**
	 * For each account in receiverAccounts, sends a P2P text message through MsgService and then a
	 * custom notification to the same account by index.
	 */
	private void sendPushMessage() {
		for (int i=0;i<receiverAccounts.size();i++) {
			Log.e("receiver",receiver.toString());
		IMMessage message = MessageBuilder.createTextMessage(receiverAccounts.get(i), SessionTypeEnum.P2P, "我给你发送了一个帐单");
			NIMClient.getService(MsgService.class).sendMessage(message, true);
			Log.e("发送了消息", "发送了消息");
			sendPush(i);
		}
	}

	/**
	 * Builds a P2P custom notification addressed to receiverAccounts[i]. Its content is JSON of
	 * the form {"id": account, "data": {"body": ...}}, and the APNs text is set for the push.
	 */
	private void sendPush(int i) {
// 构建消息 1
		CustomNotification notification = new CustomNotification();
		notification.setSessionId(receiverAccounts.get(i));
		notification.setSessionType(SessionTypeEnum.P2P);
// 构建消息 2
		JSONObject json = new JSONObject();
		json.put("id", receiverAccounts.get(i));
		JSONObject data = new JSONObject();
		data.put("body", "the_content_for_display");
		json.put("data", data);
		notification.setContent(json.toString());
// 设置是否只发送在线用户
		notification.setSendToOnlineUserOnly(false);
// 设置下发推送的文本
		notification.setApnsText("the_content_for_apns");
// 发送IM自定义通知数据，对方会收到一条这样的消息。
		NIMClient.getService(MsgService.class).sendCustomNotification(notification);
		Log.e("推送了消息", "推送了消息");
	}

	/**
	 * Reads nimUserInfo directly, so any change to a checked flag outside the checkboxes needs
	 * notifyDataSetChanged to show.
	 */
	public class
	userinfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			// Reports zero rows before nimUserInfo is created.
			return nimUserInfo == null ? 0 : nimUserInfo.size();

		}

		@Override
		public Object getItem(int position) {

			return nimUserInfo.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			contatctViewHolder holder;
			senderinfo userinfo = nimUserInfo.get(position);
			//优化ListView
			if (convertView == null) {
				holder = new contatctViewHolder();
				convertView = View.inflate(getActivity(), R.layout.contact_item, null);
				holder.head = (HeadImageView) convertView.findViewById(R.id.contacts_item_head);
				holder.name = (TextView) convertView.findViewById(R.id.contacts_item_name);
				holder.check = (CheckBox) convertView.findViewById(R.id.isSelect);
				final contatctViewHolder checkHolder = holder;
				holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						senderinfo info = (senderinfo) checkHolder.check.getTag();
						info.setChecked(buttonView.isChecked());
					}
				});
				convertView.setTag(holder);
				// The tag is set in both branches before setChecked below. When setChecked fires
				// the listener on a recycled row, the current item's value is written to that same
				// item, not to the row's previous item.
				holder.check.setTag(userinfo);
			}else{
				holder = (contatctViewHolder) convertView.getTag();
				holder.check.setTag(userinfo);
			}

			holder.head.loadBuddyAvatar(userinfo.getAccount());
			holder.name.setText(userinfo.getName());
			// This fires the listener, which writes the same value back to the item, so the item
			// and checkbox stay in agreement.
			holder.check.setChecked(userinfo.isChecked());
			return convertView;
		}
	}
}
