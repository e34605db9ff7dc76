/*
 * Shows one editable row per size entry of a single SizeCountDao, each with a size name and a
 * count, and writes edits back into its parallel name and value lists at the same index. getView
 * binds a row, and the row's holder, which is also the TextWatcher for both fields, copies the
 * field text into the lists at its current position. addSize and removeSize grow or shrink both
 * lists at the end. After each edit the ContactInterface set through setCallBack is called, so one
 * must be set before the user edits a row.
 */
package com.fenlevan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.SizeCountDao;
import com.fenlevan.view.MyGridView;
import com.example.fenlevan.R;

import java.util.List;

public class SellSaveAdapter extends BaseAdapter{

    private TextView tv_totalSize;
    private List<SizeCountDao> sizeCountDaos;
    private String[] attr={"S","M","L","XL"};
    private Context context;
    private PinkSample pinkSample;
    private MyGridView mgv;
    private int pos;
    private int total;
    private ContactInterface contactCallback;//回调函数的对象


    /**
     * Appends "S" with count 0 to both lists so they stay the same length, sets them back on the
     * dao, puts sizeCountList back into pinkSample's color list, and redraws.
     */
    public void addSize() {
        List<String> sizename = sizeCountDao.getSizename();
        List<Integer> sizevalue = sizeCountDao.getSizevalue();
        sizename.add("S");
        sizevalue.add(0);
        sizeCountDao.setSizename(sizename);
        sizeCountDao.setSizevalue(sizevalue);
        pinkSample.setColor(sizeCountList);
        notifyDataSetChanged();
    }


    public void setCallBack(ContactInterface contactCallback){
        this.contactCallback=contactCallback;
    }

    public interface ContactInterface {
        void callBackByTel(String name);
    }

    @Override
    public int getCount() {
        // The row count is the names list size; getView reads the values list at the same index,
        // so it must be at least as long.
        return sizeCountDao.getSizename().size();
    }

    @Override
    public Object getItem(int position) {
        
        // Rows are addressed by position in the dao's lists, not by item or id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleSizeViewHolder viewHolder;
        if(null==convertView){
            //新初始化一个尺寸对象维护该行
            viewHolder = new SingleSizeViewHolder();
            convertView = View.inflate(context, R.layout.view_size,null);
            viewHolder.et_size_title = (EditText) convertView.findViewById(R.id.et_size_title);
            viewHolder.et_size_text = (EditText) convertView.findViewById(R.id.et_size_text);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (SingleSizeViewHolder) convertView.getTag();
        }
        // Needed on every bind, because a recycled view's holder may have served another row.
        viewHolder.setPosition(position);//设置内部类中的position
        viewHolder.et_size_text.removeTextChangedListener(viewHolder);
        viewHolder.et_size_title.removeTextChangedListener(viewHolder);
        viewHolder.et_size_text.setSelection(viewHolder.et_size_text.getText().length());
        // The watchers come off for these setText calls, so binding writes nothing back and
        // each watcher is attached once. A count of 0 shows as an empty field, as an edit to 0 does.
        viewHolder.et_size_title.setText(sizeCountDao.getSizename().get(position));
        int count = sizeCountDao.getSizevalue().get(position);
        viewHolder.et_size_text.setText(count == 0 ? "" : ""+count);
        viewHolder.et_size_text.addTextChangedListener(viewHolder);
        viewHolder.et_size_title.addTextChangedListener(viewHolder);
        return convertView;
    }
	/**
	 * Holds one row's two fields and watches both, so an edit to either rereads both fields.
	 */
	public class SingleSizeViewHolder implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        EditText et_size_title;
        EditText et_size_text;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        	List<String> sizename = sizeCountDao.getSizename();
            List<Integer> sizevalue = sizeCountDao.getSizevalue();
            String countText = et_size_text.getText().toString().trim();

            String nameText = et_size_title.getText().toString().trim();
            // An empty name keeps the stored name, so a cleared name field leaves the old name in
            // the list.
            if (!TextUtils.isEmpty(nameText)) {
                sizename.set(position, nameText);
            }

            // An empty count keeps the previous stored value.
            if (!TextUtils.isEmpty(countText)) {
                // parseInt throws NumberFormatException for non-digit text or values above
                // Integer.MAX_VALUE, such as "2147483648".
                int inputNum = Integer.parseInt(countText);
                if (inputNum == 0) {
                    // Clearing the field re-enters this method with empty text, which leaves the
                    // stored 0 unchanged and runs the callback with it.
                    sizevalue.set(position, 0);
                    et_size_text.setText("");
                    return;
                } else {
                    sizevalue.set(position, inputNum);
                }
            }
            // Only an edit with count text in row 0 redraws the whole list, and the cursor is then
            // moved back to the end of the count.
            if (position == 0 && !TextUtils.isEmpty(countText)) {
                notifyDataSetChanged();
                et_size_text.setSelection(et_size_text.getText().length());
            }
            // The argument is a fixed literal and carries no row data.
            contactCallback.callBackByTel("AAA");

        }

    }
	/**
	 * The object whose name and value lists the rows show and edit.
	 */
	private SizeCountDao sizeCountDao;
    /**
     * pinkSample's color list as read at construction; addSize writes it back.
     */
    private List<SizeCountDao> sizeCountList;

    /**
     * Rows are drawn from sizeCountDao; tv, mgv and position are kept in fields, and pinkSample's
     * color list is read into sizeCountDaos and sizeCountList.
     */
    public SellSaveAdapter(Context context, TextView tv, MyGridView mgv, PinkSample pinkSample, SizeCountDao sizeCountDao, int position) {
    	   this.context = context;
           tv_totalSize = tv;
           sizeCountDaos = pinkSample.getColor();
           sizeCountList = pinkSample.getColor();
           this.pinkSample = pinkSample;
           this.mgv = mgv;
           pos = position;
           this.sizeCountDao = sizeCountDao;
    }


    public SizeCountDao getSizeList() {
        return sizeCountDao;
    }


    /**
     * Drops the last entry of both lists and throws IndexOutOfBoundsException if they are empty.
     * It does not call notifyDataSetChanged, so the caller must refresh the list.
     */
    public void removeSize() {

        sizeCountDao.getSizename().remove(sizeCountDao.getSizename().size() - 1);
        sizeCountDao.getSizevalue().remove(sizeCountDao.getSizevalue().size() - 1);
    }

}
