/*
 * Gives fragments one cached root view, built from the layout id that the subclass returns.
 */
package com.fenlevan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 填充 getChildLay() 的布局；再次显示时沿用同一个根视图，子类只需初始化一次
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    public abstract int getChildLay();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view may have only one parent, so a reused root is first detached from its last
        // container. attachToRoot is false because the fragment manager adds the returned view
        // itself.
        if (rootView == null) {
            rootView = inflater.inflate(getChildLay(), container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
