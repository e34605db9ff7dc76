/*
 * Base adapter whose swipe check allows every row unless a subclass overrides it.
 */
package com.fenlevan.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
