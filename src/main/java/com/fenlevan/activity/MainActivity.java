/*
 * Home screen driven by a RadioGroup: the bill tab shows a panel of eight bill buttons and empties
 * the fragment container, while the sell tab and every other choice each show a fragment that is
 * built once and then reused. A tap on a bill button opens BillActivity with that button's
 * one-based position as "mSign", and the friend button opens FriendListActivity. On creation the
 * screen also starts a background check for a newer app version.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fenlevan.fragment.NewFragment;
import com.fenlevan.fragment.SellFragment;
import com.fenlevan.utils.ActivityUtil;
import com.fenlevan.utils.UpdateAppTool;
import com.example.fenlevan.R;

/**
 * 主界面：单据（收到的和发出的八种单据、好友）、销存、我
 */
public class MainActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Order matters: each id's index plus one becomes the mSign extra, so tv_bill_1 sends "1" and
     * tv_bill_8 sends "8".
     */
    private static final int[] BILLS = {R.id.tv_bill_1, R.id.tv_bill_2, R.id.tv_bill_3, R.id.tv_bill_4,
            R.id.tv_bill_5, R.id.tv_bill_6, R.id.tv_bill_7, R.id.tv_bill_8};
    private View ll_bills;
    /**
     * Both fragments are created on first selection and kept in these fields, so switching tabs
     * reuses the same instance.
     */
    private Fragment newFragment, sellFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActionBar().hide();
        ll_bills = findViewById(R.id.ll_main_bills);
        for (int id : BILLS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tv_main_friend).setOnClickListener(this);
        RadioGroup rg_main = (RadioGroup) findViewById(R.id.rg_main);
        // The listener is registered before check(), so the initial selection runs
        // onCheckedChanged and fills the container with the fragment for rb_main_me.
        rg_main.setOnCheckedChangeListener(this);
        rg_main.check(R.id.rb_main_me);
        checkUpdate();
    }

    /**
     * 后台检查新版本，有新版本时才弹出对话框
     */
    private void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (UpdateAppTool.doUpdataCheckNew(MainActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check can finish after the user has left; skipping the dialog
                            // when the activity is finishing keeps it off a closing window.
                            if (!isFinishing()) {
                                UpdateAppTool.doUpdateProcess(MainActivity.this, true);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The friend button is handled first and returns early, so only the bill ids reach the
        // loop.
        if (v.getId() == R.id.tv_main_friend) {
            ActivityUtil.GoActivity(this, FriendListActivity.class);
            return;
        }
        for (int i = 0; i < BILLS.length; i++) {
            if (BILLS[i] == v.getId()) {
                Intent intent = new Intent(this, BillActivity.class);
                // i is zero-based and the extra is one-based: the third button, with i = 2, sends
                // "3".
                intent.putExtra("mSign", String.valueOf(i + 1));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ll_bills.setVisibility(checkedId == R.id.rb_main_bill ? View.VISIBLE : View.GONE);
        if (checkedId == R.id.rb_main_bill) {
            showFragment(null);
        } else if (checkedId == R.id.rb_main_sell) {
            if (sellFragment == null) {
                sellFragment = new SellFragment();
            }
            showFragment(sellFragment);
        } else {
            if (newFragment == null) {
                newFragment = new NewFragment();
            }
            showFragment(newFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        // A null fragment means clear the container: whatever it holds is removed, and nothing
        // happens if it is already empty.
        if (fragment == null) {
            Fragment shown = getFragmentManager().findFragmentById(R.id.fl_main_container);
            if (shown != null) {
                getFragmentManager().beginTransaction().remove(shown).commit();
            }
        } else {
            // replace() removes the current fragment from the container before adding this one, so
            // at most one fragment is shown.
            getFragmentManager().beginTransaction().replace(R.id.fl_main_container, fragment).commit();
        }
    }
}
