/*
 * Loads one sales-and-stock record from the server for the number passed in the launching intent,
 * shows its number, total, sales and stock in text fields, and shows it in three fragments that a
 * radio group switches between. onCreate reads the stored user name and binds views, then initData
 * posts a "get" request. The response callback replaces sellSaveRes with the parsed record, fills
 * the fields and builds the fragments. Every fragment gets the same sellSaveRes reference, and the
 * total-field watcher and setTotalText change that object later.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.SellJsonSendBean;
import com.fenlevan.bean.SellSaveRes;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.fragment.SaveOfTotalFragment;
import com.fenlevan.fragment.SellOfTotalFragment;
import com.fenlevan.fragment.TotalFragment;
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

public class SellSaveActivity extends Activity {
	private FrameLayout fragment_container;
	private TextView tv_return;
	private TextView et_sellsave_num;
	private EditText et_total_num;
	private EditText et_sell_num;
	private EditText et_strock_num;
	private RadioGroup rg_sellsave;

	private  RadioButton rb_total;
	private RadioButton rb_sell;
	private RadioButton rb_save;

	private String user;
	private SharedPreferences mSharedPreferences;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<SizeCountDao> salesdataLists = new ArrayList<>();
	private List<SizeCountDao> stockdataLists = new ArrayList<>();
	private List<SizeCountDao> totaldateLists = new ArrayList<>();

	/**
	 * Shared record. initData presets its request fields, onSuccess replaces it with a new parsed
	 * object, and the watcher and setTotalText write total and stock into it.
	 */
	private SellSaveRes sellSaveRes = new SellSaveRes();

	/**
	 * Returns whichever instance is current, so a reference taken before the response arrives
	 * stays the preset object and not the parsed one.
	 */
	public SellSaveRes getSellSaveRes() {
		return sellSaveRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user name has been stored; that value is sent as
		// receiver in both records.
		user = mSharedPreferences.getString("userName", "");
		setContentView(R.layout.activity_sellsave);
		init();
	}

	/**
	 * The order matters: views must be bound before listeners attach to them, and before the
	 * request whose callback writes into them.
	 */
	private void init() {
		initView();
		initClick();
		initData();
	}

	private void initView() {
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		tv_return = (TextView) findViewById(R.id.tv_return_sellsave);
		et_sellsave_num = (TextView) findViewById(R.id.et_sellsave_num);
		et_total_num = (EditText) findViewById(R.id.et_total_num);
		et_sell_num = (EditText) findViewById(R.id.et_sell_num);
		et_strock_num = (EditText) findViewById(R.id.et_strock_num);
		rg_sellsave = (RadioGroup) findViewById(R.id.rg_sellsave);
		rb_total = (RadioButton) findViewById(R.id.rb_total);
		rb_sell = (RadioButton) findViewById(R.id.rb_sell);
		rb_save = (RadioButton) findViewById(R.id.rb_save);
	}

	private void initClick() {
		rg_sellsave.setOnCheckedChangeListener(myCheckedChangeListener);
		tv_return.setOnClickListener(myReturnClickListener);
		et_total_num.addTextChangedListener(myWatcher);
	}

	private void initData(){
		sellSaveRes.setReceiver(user);
		sellSaveRes.setC("save");
		sellSaveRes.setM("invoicing");
		sellSaveRes.setNum("A003");
		// This is null when the extra is missing; Gson then leaves num out of the JSON, since it
		// skips null fields by default.
		String sellNum = getIntent().getStringExtra("sellNum");
		SellJsonSendBean sellJsonSendBean = new SellJsonSendBean();
		sellJsonSendBean.setC("get");
		sellJsonSendBean.setM("invoicing");
		sellJsonSendBean.setNum(sellNum);
		sellJsonSendBean.setReceiver(user);
		String json = new Gson().toJson(sellJsonSendBean);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The whole request travels as one JSON string in the json_content form field; the reply
		// arrives in receiveSellCallBack.
		requestParams.addBodyParameter("json_content", json);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/fenlevan/data.php", requestParams, receiveSellCallBack);

	}

	private void initAllData(){
		sellSaveRes.setSalesdata(salesdataLists);
		sellSaveRes.setStockdata(stockdataLists);
		sellSaveRes.setTotaldate(totaldateLists);
		setFragmentsData();
	}

	private RequestCallBack receiveSellCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			// Replaces the object instead of merging into it, so anything set in initData survives
			// only if the response carries it.
			sellSaveRes = gson.fromJson(result,SellSaveRes.class);
			et_sellsave_num.setText(sellSaveRes.getNum());
			et_total_num.setText(sellSaveRes.getTotal());
			et_sell_num.setText(sellSaveRes.getSales());
			et_strock_num.setText(sellSaveRes.getStock());
			Log.e("sellSaveRes",sellSaveRes.toString());
			// Any exception from building or committing fragments is only printed, so the screen
			// keeps its filled fields without a fragment.
			try {
				setFragmentsData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			Toast.makeText(SellSaveActivity.this,"获取失败",Toast.LENGTH_LONG).show();
		}
	};

	private RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			//这里获取所选RadioButton的下标，也就是代表第几个
			int index=group.indexOfChild(group.findViewById(id));

			switch (id) {
				case R.id.rb_total:{
					index = 0;
					break;
				}
				case R.id.rb_sell:{
					index = 1;
					break;
				}
				case R.id.rb_save:{
					index = 2;
					break;
				}
				default:
					break;
			}
			if (fragments.isEmpty()) {//数据还没返回，页面还没建好
				return;
			}
			Fragment fragment = fragments.get(index);
			// Swaps the shown fragment; index must be below fragments.size(), which
			// setFragmentsData fills before any switch can reach here.
			getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		}
	};

	private View.OnClickListener myReturnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private TextWatcher myWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs only on edits to the total field, so changing the sales field alone does not
			// recompute stock.
			String totalNumStr = et_total_num.getText().toString().trim();
			String sellNumStr = et_sell_num.getText().toString().trim();
			if(TextUtils.isEmpty(totalNumStr)||TextUtils.isEmpty(sellNumStr)){
				return ;
			}
			// Example: total "120" and sales "45" give stock 75. Non-numeric text makes parseInt
			// throw NumberFormatException.
			int stock = Integer.parseInt(totalNumStr) - Integer.parseInt(sellNumStr);
			et_strock_num.setText(""+stock);
			// Only stock and total are written back to the record; sales stays as loaded.
			sellSaveRes.setStock(""+stock);
			sellSaveRes.setTotal(totalNumStr);
		}
	};

	/**
	 * Builds the three fragments in radio order and shows the total view. It then calls the
	 * listener directly and checks the first button, which replaces the container with index 0
	 * again.
	 */
	public void setFragmentsData(){
		fragments.add(TotalFragment.newInstance(sellSaveRes));
		fragments.add(SellOfTotalFragment.newInstance(sellSaveRes));
		fragments.add(SaveOfTotalFragment.newInstance(sellSaveRes));
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragments.get(0)).commit();

		myCheckedChangeListener.onCheckedChanged(rg_sellsave,R.id.rb_total);
		((RadioButton) rg_sellsave.getChildAt(0)).setChecked(true);
	}

	private TextWatcher myNumWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String sellsaveNum = et_sellsave_num.getText().toString().trim();
			if(TextUtils.isEmpty(sellsaveNum)){
				return ;
			}
			et_strock_num.setText(sellsaveNum);
			sellSaveRes.setNum(sellsaveNum);
		}
	};

	/**
	 * setText fires myWatcher, which recomputes stock and stores total; the next line stores the
	 * same total again.
	 */
	public void setTotalText(String total){
		et_total_num.setText(total);
		sellSaveRes.setTotal(total);
	}


}
