/* Stand-in for the IM UI kit's TActionBarActivity: an Activity that hosts TFragments. */
package com.netease.nim.uikit.common.activity;

import android.app.Activity;

import com.netease.nim.uikit.common.fragment.TFragment;

public class TActionBarActivity extends Activity {

    public TFragment addFragment(TFragment fragment) {
        getFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment).commit();
        return fragment;
    }
}
