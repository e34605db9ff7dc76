/*
 * Robolectric tests for the friend list and the send-to-contact screen. Accounts come from logIn,
 * and friend rows are read through rows. Each send is checked three ways: by its toast, by the
 * records in store(), and by the chat messages in NIMClient.messages. SendContactActivity takes
 * four document shapes under different extra keys and is driven through its menu popup, so changes
 * to those keys, popup ids or toast texts must be mirrored here.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.FriendListActivity;
import com.fenlevan.activity.SendContactActivity;
import com.fenlevan.bean.GoodInfoBean;
import com.fenlevan.bean.GoodsSendBean;
import com.fenlevan.bean.PinkRes;
import com.fenlevan.bean.PinkSample;
import com.fenlevan.bean.PinkSendRes;
import com.fenlevan.bean.SendContactBean;
import com.fenlevan.imactivityutil.SystemMessageActivity;
import com.fenlevan.utils.secondEvent;
import com.netease.nim.uikit.session.P2PSessionActivity;
import com.netease.nimlib.sdk.NIMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import standin.Store;

public class ContactTest extends TestSupport {

    /**
     * Counts records of one kind in the owner's receive box, used to prove a send delivered
     * exactly once.
     */
    private static int received(String kind, String owner) {
        int n = 0;
        for (Store.Doc d : store().docs) {
            n += d.kind.equals(kind) && d.box.equals("receive") && d.owner.equals(owner) ? 1 : 0;
        }
        return n;
    }

    private static ListView friends(Activity screen) {
        ListView list = screen.findViewById(R.id.contact_list_view);
        // Waits until the adapter holds more items than its footers, that is, until at least one
        // friend row has loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        return list;
    }

    private static int rowOf(ListView list, String name) {
        List<String> rows = rows(list);
        return rows.indexOf(name);
    }

    @Test
    public void friendsAreListedSearchedAndOpened() {
        String a = logIn("13900000901");
        String b = logIn("13900000902");
        // Gives the first account a name, which its friend row must then show.
        post("{\"m\":\"user\",\"c\":\"edit\",\"cell\":\"13900000901\",\"name\":\"阿福\",\"password\":\"pw\"}");
        FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = friends(screen);
        int row = rowOf(list, "阿福");
        assertTrue(row >= 0);
        // The account logged in last is not listed among its own friends.
        assertTrue(rows(list).indexOf("13900000902") < 0);
        // The last adapter item is the footer with the friend count, which must equal the number
        // of friend rows. Tapping it must start nothing.
        String count = ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.contactCountText)).getText().toString();
        assertEquals("共有" + rows(list).size() + "位好友", count);
        layout(list);
        tap(list, list.getAdapter().getCount() - 1);
        assertEquals(null, nextStarted(screen));

        // A matching search narrows the list to one row, a failing search shows an error toast,
        // and an empty search brings the whole list back.
        type(screen, R.id.et_search_myfriend, "阿福");
        click(screen, R.id.tv_search_myfriend);
        assertEquals("搜索完成！", toast());
        assertEquals("[阿福]", rows(list).toString());
        type(screen, R.id.et_search_myfriend, "没有这个人");
        click(screen, R.id.tv_search_myfriend);
        assertEquals("输入有误，请返回后再试！", toast());
        type(screen, R.id.et_search_myfriend, "");
        click(screen, R.id.tv_search_myfriend);
        row = rowOf(list, "阿福");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent session = nextStarted(screen);
        // Opening a friend starts a chat keyed by the account string that logIn returned for that
        // friend.
        assertEquals(a, session.getStringExtra(P2PSessionActivity.EXTRA_ACCOUNT));

        click(screen, R.id.rl_friend);
        assertEquals(SystemMessageActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        SystemMessageActivity none = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        // A fresh system message screen with no notifications shows its placeholder text.
        assertTrue(screen(none.getWindow().getDecorView()).contains("暂无系统消息"));
    }

    private static SendContactActivity sendScreen(String key, Parcelable document) {
        // The document travels as a Parcelable extra under the key the screen reads for its kind.
        SendContactActivity screen = Robolectric.buildActivity(SendContactActivity.class,
                new Intent().putExtra(key, document)).setup().get();
        idle();
        return screen;
    }

    private static void tick(SendContactActivity screen, String name) {
        ListView list = friends(screen);
        layout(list);
        int row = rowOf(list, name);
        // ListView keeps views only for visible rows, so the row is scrolled into view, laid out,
        // and then found by its offset from the first visible position.
        list.setSelection(row);
        layout(list);
        ((CheckBox) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.isSelect)).performClick();
    }

    private static void send(SendContactActivity screen) {
        // Sending is reached through the menu popup, not through a button on the screen.
        click(screen, R.id.tv_menu);
        popup().getContentView().findViewById(R.id.send_goods).performClick();
    }

    /** A sample as its editor's 发送 hands it to the send screen. */
    private static GoodsSendBean singleSample(String sender, String num, String command) {
        GoodInfoBean sample = new GoodInfoBean();
        sample.setNum(num);
        GoodsSendBean single = new GoodsSendBean();
        single.setInfo(Collections.singletonList(sample));
        single.setC(command);
        single.setM("sample");
        single.setSender(sender);
        return single;
    }

    private static PinkSample page(String num) {
        PinkSample page = new PinkSample();
        page.setNum(num);
        page.setColor(new ArrayList<>());
        return page;
    }

    @Test
    public void everyKindOfDocumentReachesItsReceiver() {
        String a = logIn("13900000903");
        String b = logIn("13900000904");
        logIn("13900000903");
        post("{\"m\":\"sample\",\"c\":\"save\",\"sender\":\"13900000903\",\"info\":[{\"num\":\"M1\",\"color\":[],\"size\":[]}]}");
        // The sample just saved is the last stored record, and its id feeds the multisend request.
        int cloudId = store().docs.get(store().docs.size() - 1).id;

        GoodsSendBean single = singleSample("13900000903", "S1", "singlesend");
        SendContactBean multi = new SendContactBean();
        multi.setId(Collections.singletonList(cloudId));
        multi.setC("multisend");
        multi.setM("sample");
        multi.setSender("13900000903");
        PinkRes distribution = new PinkRes();
        distribution.setInfo(Collections.singletonList(page("P1")));
        distribution.setM("distribution");
        distribution.setC("send");
        distribution.setSender("13900000903");
        PinkRes invoice = new PinkRes();
        invoice.setInfo(Collections.singletonList(page("V1")));
        invoice.setM("invoice");
        invoice.setC("send");
        invoice.setSender("13900000903");
        PinkSendRes exchange = new PinkSendRes();
        exchange.setInfo(Collections.singletonList(page("E1")));
        exchange.setRefundinfo(Collections.singletonList(page("E2")));
        exchange.setM("exchange");
        exchange.setC("send");
        exchange.setSender("13900000903");

        // Each pair is an extra key and the document the screen expects under it: a single sample,
        // multiple samples, a distribution, an invoice and an exchange.
        Object[][] sends = {{"goodinfo", single}, {"mostSend", multi}, {"pinkRes", distribution}, {"pinkRes", invoice}, {"pinkSendRes", exchange}};
        for (Object[] each : sends) {
            ActivityController<SendContactActivity> controller = Robolectric.buildActivity(SendContactActivity.class,
                    new Intent().putExtra((String) each[0], (Parcelable) each[1])).setup();
            SendContactActivity screen = controller.get();
            idle();
            send(screen);
            // Sending with nobody ticked must stop with the choose-a-receiver toast.
            assertEquals("请选择接收人", toast());
            tick(screen, "13900000904");
            send(screen);
            waitUntil(() -> "发送成功".equals(toast()));
            controller.pause().stop().destroy();
            // After destroy, no subscriber for secondEvent may remain.
            assertTrue(!EventBus.getDefault().hasSubscriberForEvent(secondEvent.class));
        }
        for (String kind : Arrays.asList("sample", "distribution", "invoice", "exchange")) {
            // The sample kind is received twice, once from the single send and once from
            // multisend; every other kind is received once.
            assertEquals(kind, kind.equals("sample") ? 2 : 1, received(kind, "13900000904"));
        }
        long messages = NIMClient.messages.stream().filter(m -> m.getSessionId().equals(b) && m.getFromAccount().equals(a)).count();
        // Each of the five sends also posts one chat message from sender to receiver.
        assertEquals(5, messages);

        logIn("13900000904");
        P2PSessionActivity session = Robolectric.buildActivity(P2PSessionActivity.class,
                new Intent().putExtra(P2PSessionActivity.EXTRA_ACCOUNT, a)).setup().get();
        assertTrue(screen(session.getWindow().getDecorView()).contains("13900000903: 我给你发送了一个帐单"));
        SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        // The receiver's system message screen lists one notification per send.
        assertEquals(5, findList(notices).getAdapter().getCount());
    }

    private static ListView findList(Activity activity) {
        // SystemMessageActivity sets a LinearLayout as its content view, so the first child of
        // android.R.id.content is that layout, and the ListView is one of its children.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sendWhileTheServerIsUnreachableFindsNoReceiver() {
        logIn("13900000907");
        logIn("13900000908");
        SendContactActivity send = sendScreen("goodinfo", singleSample("13900000908", "S3", "singlesend"));
        tick(send, "13900000907");
        // With StandInServer.down set, the test expects the same toast as when nobody is ticked.
        StandInServer.down = true;
        send(send);
        assertEquals("请选择接收人", toast());
    }

    @Test
    public void chooseAllAndAFailedSendDoNotDoubleTheReceivers() {
        logIn("13900000905");
        logIn("13900000906");
        // The unknown command makes the first send fail; the test then edits the same bean and
        // sends again.
        GoodsSendBean single = singleSample("13900000906", "S2", "nosuchcommand");
        SendContactActivity screen = sendScreen("goodinfo", single);
        click(screen, R.id.tv_menu);
        popup().getContentView().findViewById(R.id.choose_all).performClick();
        ListView list = friends(screen);
        layout(list);
        // Choose all must tick the first friend row.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.isSelect)).isChecked());
        send(screen);
        waitUntil(() -> "发送失败".equals(toast()));
        single.setC("singlesend");
        send(screen);
        waitUntil(() -> "发送成功".equals(toast()));
        // After a failed send and a retry following choose all, the receiver must hold exactly one
        // sample, not two.
        assertEquals(1, received("sample", "13900000905"));
    }
}
