/*
 * An ImageView fixed to matrix scaling; setImage simply sets the bitmap.
 */
package com.fenlevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图的一页：按矩阵显示，拖动和缩放由页面的 OnTouchListener 改变矩阵
 */
public class ZoomImageView extends ImageView {

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view ignores setImageMatrix, so pan and zoom would
        // have no effect.
        setScaleType(ScaleType.MATRIX);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
