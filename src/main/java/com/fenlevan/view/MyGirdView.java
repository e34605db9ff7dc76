/*
 * Manages a GridLayout of editable single-line text boxes, each sized to fill one column. Both add
 * methods build boxes through newTextView and append them at the end, and count tracks how many
 * were added. Tapping a box runs the shared removeOcl listener, which detaches it from the grid.
 * removeViewTogl drops the last child, and getChildText reads all children back in grid order as
 * trimmed strings.
 */
package com.fenlevan.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Toast;

import com.example.fenlevan.R;

import java.util.ArrayList;
import java.util.List;

public class MyGirdView {
    int count = 0;
    private GridLayout view_mygirdview;
    private Context context;

    public MyGirdView(GridLayout view_mygirdview, Context context) {
        this.view_mygirdview = view_mygirdview;
        this.context = context;
    }

    public void addViewToGl() {
        count++;
        EditText tv = newTextView("S");
        tv.setSingleLine(true);

        tv.setOnClickListener(removeOcl);
        // This runs after setOnClickListener because attaching a listener makes a view clickable,
        // so this turns clickability off again.
        tv.setClickable(false);

        view_mygirdview.addView(tv);
    }

    public void removeViewTogl() {
        // Removes the last child, so the grid must hold at least one view; an empty grid would
        // give index -1.
        view_mygirdview.removeViewAt(view_mygirdview.getChildCount() - 1);
    }

    public void addStartViewToGl(String str) {
        count++;
        EditText tv = newTextView(str);
        tv.setClickable(false);
        view_mygirdview.addView(tv);
    }

    // 创建一个按列宽铺满的输入框
    public EditText newTextView(String str) {
        EditText et = new EditText(context);
        et.setSingleLine(true);
        DisplayMetrics widthPixels = context.getApplicationContext().getResources().getDisplayMetrics();
        GridLayout.LayoutParams lParams = new GridLayout.LayoutParams();
        int width = widthPixels.widthPixels;
        int columnCount = view_mygirdview.getColumnCount();
        int tv_margin = 20;
        // Each box takes its column width minus both side margins: a 1080 px screen with 3 columns
        // gives 360 - 40 = 320. The column count must be above zero.
        lParams.width = (width / columnCount) - tv_margin * 2 ;
        lParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
        lParams.setMargins(tv_margin,tv_margin,tv_margin,tv_margin);
        et.setLayoutParams(lParams);

        et.setTextSize(12);
        et.setGravity(Gravity.CENTER);
        et.setBackgroundResource(R.drawable.selector_dsgl_tv_bg);
        et.setText(str);
        et.setOnClickListener(removeOcl);
        return et;
    }

    private View.OnClickListener removeOcl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            view_mygirdview.removeView(v);
        }
    };

    // 获取输入框里的数据
    public List<String> getChildText() {
        String tvStr;
        List<String> tvList = new ArrayList<>();
        int childCount = view_mygirdview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child is cast, so the grid must hold only EditText views.
            EditText tv = (EditText) view_mygirdview.getChildAt(i);
            tvStr = tv.getText().toString().trim();
            // A blank box only shows a toast, once per blank box, and its empty string is still
            // added to the list.
            if ("".equals(tvStr)) {
                Toast.makeText(context, "请不要填写空信息哦", Toast.LENGTH_SHORT).show();
            }
            tvList.add(tvStr);
        }
        return tvList;
    }
}
