/* Stand-in for the IM UI kit's LivIndex: joins a list to its letter bar. */
package com.netease.nim.uikit.common.ui.liv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class LivIndex {
    private final ListView listView;
    private final LetterIndexView letterIndexView;
    private final TextView hint;
    private final ImageView hintBackground;

    public LivIndex(ListView listView, LetterIndexView letterIndexView, TextView hint, ImageView hintBackground) {
        this.listView = listView;
        this.letterIndexView = letterIndexView;
        this.hint = hint;
        this.hintBackground = hintBackground;
    }

    /**
     * Only shows the bar; touching a letter here does not scroll the list.
     */
    public void show() {
        letterIndexView.setVisibility(View.VISIBLE);
    }
}
