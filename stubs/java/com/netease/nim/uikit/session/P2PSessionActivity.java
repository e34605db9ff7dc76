/* Stand-in for the IM UI kit's P2P session screen: the text messages between the logged-in account and another. */
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class P2PSessionActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        setTitle(NIMClient.profileOf(account).getName());
        List<String> lines = new ArrayList<String>();
        for (IMMessage message : NIMClient.getService(MsgService.class).queryMessages(account)) {
            lines.add(NIMClient.profileOf(message.getFromAccount()).getName() + ": " + message.getContent());
        }
        // A read-only list with no input box, unlike the kit's chat screen, which also sends
        // messages.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
