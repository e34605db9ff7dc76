/* Stand-in for the IM UI kit's HeadImageView: shows an account's avatar through universal-image-loader. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HeadImageView extends ImageView {

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void loadBuddyAvatar(String account) {
        String avatar = NIMClient.profileOf(account).getAvatar();
        if (avatar != null) {
            ImageLoader.getInstance().displayImage(avatar, this);
        } else {
            // No avatar leaves the view blank; the UI kit's view shows a default head instead.
            setImageDrawable(null);
        }
    }
}
