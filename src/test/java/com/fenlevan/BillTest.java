/*
 * Robolectric tests of BillActivity checked against the records kept in store(). Each test posts
 * documents straight to the server with send, logs in as receiver or sender, and opens the list
 * for a given mSign. It then checks both the visible rows and the stored Doc records, so any
 * change to row text or the read flag must match both.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.fenlevan.R;
import com.fenlevan.activity.BillActivity;
import com.fenlevan.activity.SamplePinkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.Store;

public class BillTest extends TestSupport {

    /**
     * Builds a send request with one page. Sample pages carry a size list; every other kind
     * carries date, price, intro and image fields.
     */
    static void send(String kind, String from, String to, String num) {
        String page = kind.equals("sample") ? "{\"num\":\"" + num + "\",\"color\":[],\"size\":[\"S\"]}"
                : "{\"num\":\"" + num + "\",\"date\":\"2026-12-15\",\"price\":\"\",\"intro\":\"\",\"intropic\":[],\"color\":[]}";
        post("{\"m\":\"" + kind + "\",\"c\":\"send\",\"sender\":\"" + from + "\",\"receiver\":[\"" + to + "\"],\"info\":[" + page + "]}");
    }

    private static BillActivity bills(String mSign) {
        // setup runs the activity through create, start and resume. idle is then called so work
        // queued during setup can finish before rows are read.
        BillActivity bills = Robolectric.buildActivity(BillActivity.class, new Intent().putExtra("mSign", mSign)).setup().get();
        idle();
        return bills;
    }

    private static Store.Doc doc(String kind, String box, String owner) {
        // Returns the first matching record, or null when none matches.
        for (Store.Doc d : store().docs) {
            if (d.kind.equals(kind) && d.box.equals(box) && d.owner.equals(owner)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void receivedBillOpensAndTurnsRead() {
        logIn("13900000301");
        send("distribution", "13900000301", "13900000302", "P1");
        logIn("13900000302");
        BillActivity bills = bills("1");
        ListView list = bills.findViewById(R.id.lv_pink_bill);
        // A newly received bill shows as unread. Opening it must set the stored unread value to 1
        // and redraw the row as read.
        assertEquals("[用户名 13900000301 P1 未读]", rows(list).toString());
        clickRow(list, 0);
        Intent open = nextStarted(bills);
        assertEquals(SamplePinkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("pinkId", 0));
        assertEquals(String.valueOf(doc("distribution", "receive", "13900000302").id), open.getStringExtra("getId"));
        assertEquals(1, doc("distribution", "receive", "13900000302").unread);
        assertEquals("[用户名 13900000301 P1 已读]", rows(list).toString());
    }

    @Test
    public void sentListsMarkTheirOwnKindRead() {
        // Pairs of mSign and kind. Sending also creates a record in the sender's send box, and
        // opening it must mark that record read.
        String[][] lists = {{"8", "sample"}, {"6", "invoice"}, {"7", "exchange"}};
        for (String[] sent : lists) {
            send(sent[1], "13900000303", "13900000304", "S1");
            logIn("13900000303");
            ListView list = bills(sent[0]).findViewById(R.id.lv_pink_bill);
            clickRow(list, 0);
            assertEquals(sent[1], 1, doc(sent[1], "send", "13900000303").unread);
        }
    }

    @Test
    public void pagesSearchDeleteAndDeleteAll() {
        for (int i = 1; i <= 9; i++) {
            send("invoice", "13900000305", "13900000307", "N" + i);
        }
        send("invoice", "13900000306", "13900000307", "M1");
        logIn("13900000307");
        BillActivity bills = bills("2");
        ListView list = bills.findViewById(R.id.lv_pink_bill);
        // Ten bills arrive but the first page shows 8; loading more brings in the remaining 2.
        assertEquals(8, rows(list).size());
        loadMore(list);
        assertEquals(10, rows(list).size());

        type(bills, R.id.et_search_bill, "13900000306");
        click(bills, R.id.tv_search_bill);
        assertEquals("[用户名 13900000306 M1 未读]", rows(list).toString());

        swipeAndTap(list, 0, "删除");
        assertEquals(0, rows(list).size());
        int left = 0;
        for (Store.Doc d : store().docs) {
            left += d.owner.equals("13900000307") ? 1 : 0;
            // Deleting the searched row removes only the receiver's M1 record, leaving 9 records
            // owned by the receiver.
            assertTrue(!d.body.toString().contains("M1") || !d.owner.equals("13900000307"));
        }
        assertEquals(9, left);

        send("invoice", "13900000306", "13900000307", "M2");
        pullDown(list);
        assertEquals(8, rows(list).size());
        assertTrue(rows(list).get(0).contains("M2"));
        // With StandInServer.down set, delete-all must leave the 8 rows on screen.
        StandInServer.down = true;
        click(bills, R.id.tv_delete_pink_bill);
        confirm();
        assertEquals(8, rows(list).size());
        StandInServer.down = false;

        click(bills, R.id.tv_delete_pink_bill);
        confirm();
        assertEquals(null, doc("invoice", "receive", "13900000307"));
    }
}
