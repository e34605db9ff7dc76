/* Stand-in for the IM UI kit's TFragment: a Fragment that knows its container. */
package com.netease.nim.uikit.common.fragment;

import android.app.Fragment;
import android.view.View;

public class TFragment extends Fragment {
    private int containerId;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }
}
