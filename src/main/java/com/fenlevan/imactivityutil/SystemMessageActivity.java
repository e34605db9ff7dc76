/*
 * Lists stored custom notifications as text rows in a layout built in code, with no XML. Each row
 * gives the time, the sender account and the push text. When there are no rows, a placeholder
 * shows instead.
 */
package com.fenlevan.imactivityutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息：发给当前帐号的通知，最新的在前
 */
public class SystemMessageActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle("系统消息");
        List<String> lines = new ArrayList<String>();
        // Inserting each row at index 0 reverses the order that queryCustomNotifications returns.
        // A row is month-day hour:minute, two spaces, the sender account, a full-width colon, then
        // the push text.
        for (CustomNotification notification : NIMClient.getService(MsgService.class).queryCustomNotifications()) {
            lines.add(0, DateFormat.format("MM-dd HH:mm", notification.getTime()) + "  "
                    + notification.getFromAccount() + "：" + notification.getApnsText());
        }
        LinearLayout root = new LinearLayout(this);
        TextView empty = new TextView(this);
        empty.setText("暂无系统消息");
        ListView list = new ListView(this);
        // setEmptyView only switches visibility between the list and this view, so the placeholder
        // must also be added to the layout, which happens below. ContactTest's findList relies on
        // the list being a direct child of this root.
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        root.addView(empty);
        root.addView(list);
        setContentView(root);
    }
}
