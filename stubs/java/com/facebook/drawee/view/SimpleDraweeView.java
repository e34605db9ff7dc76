/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco needs native libraries that don't load on this
 * host): an ImageView that shows local URIs itself and hands http(s) ones to Picasso.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Picasso.with(getContext()).load(uri).into(this);
        } else {
            super.setImageURI(uri);
        }
    }
}
