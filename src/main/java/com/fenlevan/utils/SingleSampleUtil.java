/*
 * Builds one page for a single sample: a ListView with a header holding a number field, a page
 * count and a date, and a footer showing a size total. createList stores those views in fields
 * that every setter and getter uses, so it must run first. Size groups live in the PinkSample's
 * color list, which addListItem and addColorListItem extend by copying the first group. After each
 * change the adapter passed to the constructor is attached to the list again. Edits to the number
 * field go to the NumInterface callback.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.SizeCountDao;
import com.example.fenlevan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SingleSampleUtil {

	private ListView listview_pink;
	private TextView tv_pagecount, tv_nowtime;
	private TextView tv_size_count;
	private EditText et_send_num;
	private BaseAdapter myBaseAdapter;
	/**
	 * When a sample has no groups, this very list becomes its color list, so all such samples
	 * handled by this object share it.
	 */
	private List<SizeCountDao> sizeCountDaos = new ArrayList<SizeCountDao>();
	private String[] name = new String[] { "S", "M", "L", "XL" };
	private Context context;

	public SingleSampleUtil(Context context, BaseAdapter myBaseAdapter) {
		this.context = context;
		this.myBaseAdapter = myBaseAdapter;

	}

	/*
	 * 新建单品进入页面，为listview添加基本数据
	 */
	public View addLightView(PinkSample pinkSample) {
		// For a new sample: the views are built first because addListItem needs listview_pink,
		// then one size group is appended.
		View view = createList();
		addListItem(pinkSample);
		return view;
	}

	/*
	 * 老数据进入页面，为listview添加基本数据
	 */
	public View addNewLightView(PinkSample pinkSample) {
		// For a sample loaded with existing data: this builds the views and attaches the adapter,
		// leaving the groups untouched.
		View view = createList();
		addGetItem(pinkSample);
		return view;
	}

	public void notifyData() {
		myBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * Header and footer are added here, before any setAdapter call on this list.
	 */
	public View createList() {
		final View view = View.inflate(context, R.layout.viewpager_ping, null);
		final View view_header = View.inflate(context,
				R.layout.viewpager_ping_header, null);
		final View view_fooView = View.inflate(context,
				R.layout.viewpager_ping_footer, null);
		tv_size_count = (TextView) view_fooView.findViewById(R.id.tv_size_count);
		listview_pink = (ListView) view.findViewById(R.id.listview_pink);
		tv_pagecount = (TextView) view_header.findViewById(R.id.tv_pagecount);
		listview_pink.addHeaderView(view_header);
		listview_pink.addFooterView(view_fooView);

		et_send_num = (EditText) view_header.findViewById(R.id.et_send_num);
		tv_nowtime = (TextView) view_header.findViewById(R.id.tv_nowtime);
		tv_nowtime.setText(getNowTime());

		// From here on every edit calls numInterface without a null check, so setNumCallBack must
		// come first.
		et_send_num.addTextChangedListener(numWatcher);

		return view;
	}
	
	/**
	 * 动态向listView添加颜色的时候,按第一组的尺码复制一组
	 * 
	 * @param pinkSample
	 */
	public void addListItem(PinkSample pinkSample) {
		// With existing groups, a copy of the first group is appended. For example, names S,M,L,XL
		// with counts 2,0,1,3 give a new group with the same names and counts and no image. The
		// counts list must be at least as long as the names list.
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
			// Without groups, one group is made with the four default sizes, each at count 0.
			List<String> sizeNames = new ArrayList<String>();
			List<Integer> sizeValues = new ArrayList<Integer>();
			for (int j = 0; j < 4; j++) {
				sizeNames.add(name[j]);
				sizeValues.add(0);
			}
			defaultGroup.setSizename(sizeNames);
			defaultGroup.setSizevalue(sizeValues);
			sizeCountDaos.add(defaultGroup);
			pinkSample.setColor(sizeCountDaos);
			// 布局动态增加行
			myBaseAdapter.notifyDataSetChanged();
		}
		// Runs on both branches so the list shows the changed groups.
		listview_pink.setAdapter(myBaseAdapter);
	}

	/*
	 * 动态添加颜色组后向listview中的对象动态添加颜色和相对应的数量
	 */
	public void addColorListItem(PinkSample item, String url) {
		// Same copy as addListItem plus the image URL; the sample must already hold a group, or
		// get(0) throws.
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

	// 新增，老数据添加适配器对象
	public void addGetItem(PinkSample pinkSample) {
		listview_pink.setAdapter(myBaseAdapter);
	}

	// 普通的sizeTotal
	public void setSizeTotal(int sizeCount) {
		// Concatenation turns the int into decimal text, so 12 shows as "12".
		tv_size_count.setText("" + sizeCount);
	}

	public void setPageCount(int pageCount) {
		tv_pagecount.setText("" + pageCount);
	}

	public String getNumText() {
		String num = et_send_num.getText().toString().trim();
		return num;
	}

	/**
	 * Formats the current moment as year-month-day in the default time zone.
	 */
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

	public void setNumCallBack(NumInterface numInterface) {
		this.numInterface = numInterface;
	}

	public interface NumInterface {
		public void NumCallBackByTel(String numText);
	}

	private NumInterface numInterface;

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
			// Reads the field rather than s; the trimmed text may be empty.
			String numText = et_send_num.getText().toString().trim();
			numInterface.NumCallBackByTel(numText);

		}
	};
}
