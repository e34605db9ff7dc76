/*
 * Image picker that reads every image path from the external MediaStore, newest first, into a
 * multiple-choice list. When the OK button is pressed it returns the checked paths under "images"
 * with result code 11. The back button, and OK with nothing checked, finish without calling
 * setResult, so the caller gets the default cancelled result.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.fenlevan.R;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，可多选，确定后以结果码 11 返回 "images"（图片路径）；一张未选时同返回
 */
public class SampleCameraActivity extends Activity implements View.OnClickListener {
    private ListView lv_album;
    private ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_camera);
        getActionBar().hide();
        // Only the DATA column is requested, so column 0 of every row is the file path added
        // below.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty, and the list then shows tv_album_empty in its place.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        lv_album = (ListView) findViewById(R.id.lv_album);
        lv_album.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_album.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        lv_album.setEmptyView(findViewById(R.id.tv_album_empty));
        findViewById(R.id.tv_album_back).setOnClickListener(this);
        findViewById(R.id.tv_album_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_album_ok) {
            ArrayList<String> images = new ArrayList<String>();
            // The sparse array holds only positions that have an entry; get(i) returns false for
            // the others, so rows never touched are skipped.
            SparseBooleanArray checked = lv_album.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    images.add(paths.get(i));
                }
            }
            if (!images.isEmpty()) {
                Intent data = new Intent();
                data.putStringArrayListExtra("images", images);
                setResult(11, data);
            }
        }
        // Runs for both buttons; for OK, any result that was set reaches the caller when the
        // activity finishes.
        finish();
    }
}
