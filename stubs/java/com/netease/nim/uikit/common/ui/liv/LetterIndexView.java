/* Stand-in for the IM UI kit's LetterIndexView: a side bar of letters. */
package com.netease.nim.uikit.common.ui.liv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LetterIndexView extends View {
    private int normalColor;

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The colour is only stored; this stub draws no letters.
     */
    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }
}
