/* Stand-in for the IM UI kit's ContactDataAdapter: only the letter index that the app asks of it. */
package com.netease.nim.uikit.contact.core.model;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;

public class ContactDataAdapter {

    public LivIndex createLivIndex(ListView listView, LetterIndexView letterIndexView, TextView hint, ImageView hintBackground) {
        return new LivIndex(listView, letterIndexView, hint, hintBackground);
    }
}
