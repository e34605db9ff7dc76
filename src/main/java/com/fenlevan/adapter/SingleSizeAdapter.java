/*
 * Shows one editable row per size entry of a single SizeCountDao and writes name and count edits
 * back into its parallel name and value lists by index. The whole PinkSample goes to the
 * ContactInterface after each edit and on every row bind, so the listener always receives current
 * data; setCallBack must be called before the first getView. addSize and removeSize change both
 * lists only at their end.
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

public class SingleSizeAdapter extends BaseAdapter{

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
     * Appends "S" with count 0 to both lists, keeping them equal in length, puts sizeCountDaos
     * back into pinkSample's color list, and redraws.
     */
    public void addSize() {
        List<String> sizename = sizeCountDao.getSizename();
        List<Integer> sizevalue = sizeCountDao.getSizevalue();
        sizename.add("S");
        sizevalue.add(0);
        sizeCountDao.setSizename(sizename);
        sizeCountDao.setSizevalue(sizevalue);
        pinkSample.setColor(sizeCountDaos);
        notifyDataSetChanged();
    }


    public void setCallBack(ContactInterface contactCallback){
        this.contactCallback=contactCallback;
    }

    public interface ContactInterface {
        void callBackByTel(PinkSample pinkSample);
    }

    @Override
    public int getCount() {
        // The row count is the names list size; the values list is read at the same index.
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
        // each watcher is attached once; the callback then runs once, so the page's total shows the
        // stored counts. A count of 0 shows as an empty field, as an edit to 0 does.
        viewHolder.et_size_title.setText(sizeCountDao.getSizename().get(position));
        int count = sizeCountDao.getSizevalue().get(position);
        viewHolder.et_size_text.setText(count == 0 ? "" : ""+count);
        viewHolder.et_size_text.addTextChangedListener(viewHolder);
        viewHolder.et_size_title.addTextChangedListener(viewHolder);
        contactCallback.callBackByTel(pinkSample);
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
        private int preValue;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String countText = et_size_text.getText().toString().trim();
            String nameText = et_size_title.getText().toString().trim();
            List<String> sizename = sizeCountDao.getSizename();
            List<Integer> sizevalue = sizeCountDao.getSizevalue();

            // An empty name keeps the stored name.
            if (!TextUtils.isEmpty(nameText)) {
                sizename.set(position, nameText);
            }

            // An empty count keeps the previous stored value.
            if (!TextUtils.isEmpty(countText)) {
                // parseInt throws NumberFormatException for non-digit text or values above
                // Integer.MAX_VALUE.
                int inputNum = Integer.parseInt(countText);
                if (inputNum == 0) {
                    // The watcher is still attached, so this setText re-enters afterTextChanged
                    // with empty text, which runs the callback while the old count is still
                    // stored. Then 0 is stored and the callback runs again, so the second call
                    // sees 0.
                    et_size_text.setText("");
                    sizevalue.set(position, 0);
                } else {
                    sizevalue.set(position, inputNum);
                }
            }

            // Runs after every change to either field.
            contactCallback.callBackByTel(pinkSample);

        }

    }
	/**
	 * The object whose name and value lists the rows show and edit.
	 */
	private SizeCountDao sizeCountDao;

    /**
     * Rows are drawn from sizeCountDao; pinkSample's color list is read into sizeCountDaos for
     * addSize, and tv, mgv and position are kept in fields.
     */
    public SingleSizeAdapter(Context context, TextView tv, MyGridView mgv, PinkSample pinkSample, SizeCountDao sizeCountDao, int position) {
    	   this.context = context;
           tv_totalSize = tv;
           sizeCountDaos = pinkSample.getColor();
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
     * There is no notifyDataSetChanged here, so the caller must refresh the list.
     */
    public void removeSize() {

        sizeCountDao.getSizename().remove(sizeCountDao.getSizename().size() - 1);
        sizeCountDao.getSizevalue().remove(sizeCountDao.getSizevalue().size() - 1);
    }

}
