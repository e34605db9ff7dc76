/*
 * Builds and drives one page for sending a single sample: a ListView with a header (number field,
 * page count, date) and a footer (size total, unit price entry, total price). addLightView and
 * addData inflate the views and store them in fields that the setters and getters use. addSellData
 * sets only the list, so those setters then need an earlier build. Size groups sit in the
 * PinkSample's color list, which addListItem and addColorListItem extend by copying the first
 * group. Edits to the number and price fields and to the total-price label go to three callback
 * interfaces, which must be registered before any text changes.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.SizeCountDao;
import com.example.fenlevan.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleSendUtil {

	private ListView listview_pink;
	private TextView tv_pagecount, tv_nowtime;
	private TextView tv_sendsize_count, tv_price_count;
	private EditText et_send_num, et_replace_price;
	private BaseAdapter myBaseAdapter;
	/**
	 * Shared list that becomes the color list of any sample arriving with no groups.
	 */
	private List<SizeCountDao> sizeCountDaos = new ArrayList<SizeCountDao>();
	private String[] name = new String[] { "S", "M", "L", "XL" };
	private Context context;

	public SingleSendUtil(Context context, BaseAdapter myBaseAdapter) {
		this.context = context;
		this.myBaseAdapter = myBaseAdapter;

	}

	/*
	 * 为listview初始化添加基本数据
	 */
	public View addLightView(PinkSample pinkSample) {
		// For a new sample: the header shows today's date, and the price field accepts digits
		// only.
		View view = View.inflate(context, R.layout.viewpager_ping, null);
		View view_header = View.inflate(context,
				R.layout.viewpager_ping_header, null);
		View view_fooView = View.inflate(context,
				R.layout.viewpager_replace_footer, null);
		tv_sendsize_count = (TextView) view_fooView
				.findViewById(R.id.tv_size_count);
		tv_pagecount = (TextView) view_header.findViewById(R.id.tv_pagecount);
		tv_price_count = (TextView) view_fooView
				.findViewById(R.id.tv_price_count);
		et_replace_price = (EditText) view_fooView
				.findViewById(R.id.et_replace_price);

		et_send_num = (EditText) view_header.findViewById(R.id.et_send_num);
		tv_nowtime = (TextView) view_header.findViewById(R.id.tv_nowtime);
		tv_nowtime.setText(getNowTime());

		et_replace_price.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The watchers are attached before addListItem, so they are live from the first edit on;
		// each calls its callback without a null check.
		et_send_num.addTextChangedListener(numWatcher);
		tv_price_count.addTextChangedListener(allPriceWatcher);
		et_replace_price.addTextChangedListener(priceWatcher);
		listview_pink = (ListView) view.findViewById(R.id.listview_pink);
		listview_pink.addHeaderView(view_header);
		listview_pink.addFooterView(view_fooView);
		// listview_pink must be assigned and given its header and footer before this call, because
		// addListItem attaches the adapter.
		addListItem(pinkSample);
		return view;
	}
	
	/*
	 * 向listview对象中添加数据
	 * 值得注意的是：
	 * 当底层对象中没有颜色相关的数据时，添加数据
	 * 否则，拿出第一个值直接添加一组
	 */
	public void addListItem(PinkSample pinkSample) {
		// With existing groups, the first group's names and counts are copied into a new appended
		// group. For example, S,M,L,XL with 1,0,2,0 gives a second group with 1,0,2,0 and no
		// image. The counts list must be at least as long as the names list.
		if (pinkSample.getColor() != null && pinkSample.getColor().size() != 0) {
			SizeCountDao firstGroup = pinkSample.getColor().get(0);
			SizeCountDao newGroup = new SizeCountDao();
			List<String> mName = new ArrayList<String>();
			List<Integer> mCount = new ArrayList<Integer>();

			for (int j = 0; j < firstGroup.getSizename().size(); j++) {
				mName.add(firstGroup.getSizename().get(j));
				mCount.add(firstGroup.getSizevalue().get(j));
			}
			newGroup.setSizename(mName);
			newGroup.setSizevalue(mCount);
			pinkSample.getColor().add(newGroup);
		} else {
			// 初始化默认尺码
			SizeCountDao defaultGroup = new SizeCountDao();
			List<String> sizeNames = new ArrayList<String>();
			List<Integer> sizeValues = new ArrayList<Integer>();
			// Default group: the four preset sizes, each count 0.
			for (int j = 0; j < 4; j++) {
				sizeNames.add(name[j]);
				sizeValues.add(0);
			}
			defaultGroup.setSizename(sizeNames);
			defaultGroup.setSizevalue(sizeValues);
			sizeCountDaos.add(defaultGroup);
			pinkSample.setColor(sizeCountDaos);
		}
		listview_pink.setAdapter(myBaseAdapter);
	}

	/*
	 * 动态添加颜色组后向listview中的对象动态添加颜色和相对应的数量
	 */
	public void addColorListItem(PinkSample item, String url) {
		// Requires at least one existing group; the copy also carries the image URL.
		SizeCountDao firstGroup = item.getColor().get(0);
		SizeCountDao newGroup = new SizeCountDao();
		newGroup.setImg(url);
		List<String> mName = new ArrayList<String>();
		List<Integer> mCount = new ArrayList<Integer>();
		for (int j = 0; j < firstGroup.getSizename().size(); j++) {
			mName.add(firstGroup.getSizename().get(j));
			mCount.add(firstGroup.getSizevalue().get(j));
		}
		newGroup.setSizename(mName);
		newGroup.setSizevalue(mCount);
		item.getColor().add(newGroup);
		listview_pink.setAdapter(myBaseAdapter);
	}

	public void setAdapter() {
		listview_pink.setAdapter(myBaseAdapter);
	}

	public void notifyData() {
		myBaseAdapter.notifyDataSetChanged();

	}

	/*
	 * 老数据进入页面，为listview添加基本数据
	 */
	public View addData(PinkSample pinkSample) {
		// Same page as addLightView for a sample with saved data, except the date is not filled in
		// and the groups are left as they are.
		View view = View.inflate(context, R.layout.viewpager_ping, null);
		View view_header = View.inflate(context,
				R.layout.viewpager_ping_header, null);
		View view_fooView = View.inflate(context,
				R.layout.viewpager_replace_footer, null);
		listview_pink = (ListView) view.findViewById(R.id.listview_pink);
		listview_pink.addHeaderView(view_header);
		listview_pink.addFooterView(view_fooView);
		tv_pagecount = (TextView) view_header.findViewById(R.id.tv_pagecount);
		tv_sendsize_count = (TextView) view_fooView
				.findViewById(R.id.tv_size_count);
		tv_price_count = (TextView) view_fooView
				.findViewById(R.id.tv_price_count);
		et_replace_price = (EditText) view_fooView
				.findViewById(R.id.et_replace_price);
		et_replace_price.setInputType(InputType.TYPE_CLASS_NUMBER);

		et_send_num = (EditText) view_header.findViewById(R.id.et_send_num);
		tv_nowtime = (TextView) view_header.findViewById(R.id.tv_nowtime);

		et_send_num.addTextChangedListener(numWatcher);
		et_replace_price.addTextChangedListener(priceWatcher);
		tv_price_count.addTextChangedListener(allPriceWatcher);
		// Only attaches the adapter; the sample itself is not read.
		addGetItem(pinkSample);
		return view;
	}

	/*
	 * 老数据进入页面，创建对象
	 */
	public View addSellData(PinkSample pinkSample) {
		// Builds just the bare list, with no header or footer, and does not touch the header or
		// footer fields.
		View view = View.inflate(context, R.layout.viewpager_ping, null);
		listview_pink = (ListView) view.findViewById(R.id.listview_pink);
		addGetItem(pinkSample);
		return view;
	}

	// 新增，老数据添加适配器对象
	public void addGetItem(PinkSample pinkSample) {
		listview_pink.setAdapter(myBaseAdapter);
	}

	public void setCallBack(PriceInterface priceInterface) {
		this.priceInterface = priceInterface;
	}

	public void setAllCallBack(AllPriceInterface allpriceInterface) {
		this.allpriceInterface = allpriceInterface;
	}

	public void setNumCallBack(NumInterface numInterface) {
		this.numInterface = numInterface;
	}

	public void setSizeTotal(int sizeCount) {
		tv_sendsize_count.setText("" + sizeCount);
	}

	public void setPageCount(int pageCount) {
		tv_pagecount.setText("" + pageCount);
	}

	public void setTotalPrice(int allNum, String priceNum) {
		// Locale.US fixes the dot as the separator, so the formatted text can be parsed back by
		// Double.parseDouble.
		DecimalFormat myformat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// Throws NumberFormatException for non-numeric text and NullPointerException for null.
		double price = Double.parseDouble(priceNum);
		// The unit price is rounded to two decimals before multiplying. For example, allNum 3 and
		// "12.5" give 12.50, a total of 37.5, shown as "37.50".
		double roundedPrice = Double.parseDouble(myformat.format(price));
		double totalPrice = allNum * roundedPrice;
		// This setText fires allPriceWatcher.
		tv_price_count.setText(myformat.format(totalPrice));
	}

	public String getTotalPriceText() {
		String allPriceText = tv_price_count.getText().toString().trim();
		return allPriceText;
	}

	public String getPriceText() {
		String priceText = et_replace_price.getText().toString().trim();
		return priceText;
	}

	public String getNumText() {
		String num = et_send_num.getText().toString().trim();
		return num;
	}

	public String getNowTime() {
		Date dt = new Date();// 如果不需要格式,可直接用dt,dt就是当前系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置显示格式
		String nowTime = sdf.format(dt);
		return nowTime;
	}

	public void setNumText(String numText) {
		et_send_num.setText(numText);
	}

	public void setTimeText(String TimeText) {
		tv_nowtime.setText(TimeText);
	}

	/**
	 * Setting text here fires priceWatcher like a user edit.
	 */
	public void setPriceText(String priceText) {
		et_replace_price.setText(priceText);
	}

	public interface PriceInterface {
		public void priceCallBackByTel(String priceText);
	}

	private PriceInterface priceInterface;

	public interface AllPriceInterface {
		public void allPriceCallBackByTel(String allPriceText);
	}

	private AllPriceInterface allpriceInterface;

	public interface NumInterface {
		public void NumCallBackByTel(String numText);
	}

	private NumInterface numInterface;

	private TextWatcher priceWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String priceText = et_replace_price.getText().toString().trim();
			// An emptied price field is not forwarded.
			if (!TextUtils.isEmpty(priceText)) {
				priceInterface.priceCallBackByTel(priceText);
			}
		}
	};
	private TextWatcher allPriceWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The argument is a fixed literal, not the label text, so receivers read
			// getTotalPriceText themselves.
			allpriceInterface.allPriceCallBackByTel("sss");
		}
	};
	private TextWatcher numWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Forwarded on every change, including an empty field and changes made through
			// setNumText.
			String numText = et_send_num.getText().toString().trim();
			numInterface.NumCallBackByTel(numText);

		}
	};
}
