/*
 * Tests for the exchange sheet in NewSampleActivity, which keeps two tabs, rb_reback and
 * rb_replace, each with its own pager of pages. The tests fill pages, switch tabs, attach a photo
 * through PublicDetailActivity and save. They then check the body of the newest matching doc in
 * the store. The second test posts a stored sheet, checks that both tabs load from it, and
 * collects it into a favourite folder. The helpers re-find the pager by id on every call, so they
 * always read the tab currently shown.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.fenlevan.R;
import com.fenlevan.activity.NewSampleActivity;
import com.fenlevan.activity.PublicDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;
import standin.Store;

public class ExchangeTest extends TestSupport {

    /**
     * Finds the pager afresh on each call, so it still works after a tab switch replaces the
     * pager's adapter; index counts pages from 0.
     */
    private static View currentPage(Activity sheet, int index) {
        return page((ViewPager) sheet.findViewById(R.id.viewpager_samplepink), index);
    }

    /**
     * The idle lets the switch settle, so the new tab's pages are in place before the caller reads
     * them.
     */
    private static void tab(Activity sheet, int radio) {
        click(sheet, radio);
        idle();
    }

    /**
     * Opens the sheet's popup and clicks the item inside that popup's content view, so the popup
     * must be the latest one shown.
     */
    private static void menu(Activity sheet, int item) {
        tap(sheet, R.id.ll_samplepink_open);
        popup().getContentView().findViewById(item).performClick();
    }

    /**
     * Puts value into the first size cell of the first colour row on page 0, adding a colour row
     * through the dialog first if the list has none.
     */
    private static void countFirstSize(Activity sheet, String value) {
        ListView colours = currentPage(sheet, 0).findViewById(R.id.listview_pink);
        if (rows(colours).isEmpty()) {
            tap(sheet, R.id.ll_samplepink_color);
            tapInDialog(R.id.iv_dialog_add);
        }
        // The position getHeaderViewsCount() skips header views and lands on the first real colour
        // row; for example, with one header it is position 1.
        GridView sizes = colours.getAdapter().getView(colours.getHeaderViewsCount(), null, colours).findViewById(R.id.view_mysize_girdview);
        ((EditText) sizes.getAdapter().getView(0, null, sizes).findViewById(R.id.et_size_text)).setText(value);
    }

    /**
     * Keeps the last match rather than the first, so the newest exchange doc in the owner's cloud
     * box wins; returns null when there is none.
     */
    private static JsonObject lastSaved(String owner) {
        JsonObject found = null;
        for (Store.Doc d : store().docs) {
            if (d.kind.equals("exchange") && d.box.equals("cloud") && d.owner.equals(owner)) {
                found = d.body;
            }
        }
        return found;
    }

    @Test
    public void exchangeSheetKeepsBothTabsAndSavesThem() {
        logIn("13900000801");
        gallery(photo("back.png"));
        NewSampleActivity sheet = Robolectric.buildActivity(NewSampleActivity.class).setup().get();
        idle();
        // The tab shown on opening is the one saved as refundinfo, as the R1 read-back after
        // switching to rb_reback shows.
        countFirstSize(sheet, "2");
        ((EditText) currentPage(sheet, 0).findViewById(R.id.et_send_num)).setText("R1");
        tab(sheet, R.id.rb_replace);
        // The replace tab's page has no number yet, so this save is refused with the empty-number
        // toast and nothing is stored.
        menu(sheet, R.id.tv_save);
        assertEquals("货号不能为空哦", toast());
        countFirstSize(sheet, "5");
        // a second page whose detail has a photo; the first has none
        click(sheet, R.id.ll_samplepink_light);
        tapInDialog(R.id.iv_dialog_add);
        ((EditText) currentPage(sheet, 0).findViewById(R.id.et_send_num)).setText("W1");
        ((EditText) currentPage(sheet, 1).findViewById(R.id.et_send_num)).setText("W2");
        menu(sheet, R.id.tv_detail);
        // The detail result is handed back by hand with receiveResult, because separately built
        // activities do not pass results to each other.
        Intent detailIntent = nextStarted(sheet);
        PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, detailIntent).setup().get();
        addFromAlbum(detail, R.id.detail_camera, 0);
        click(detail, R.id.tv_sample_finish);
        Activity host = sheet;
        shadowOf(host).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // Coming back to rb_reback must still show R1, which proves each tab keeps its own pages
        // across switches.
        tab(sheet, R.id.rb_reback);
        assertEquals("R1", ((EditText) currentPage(sheet, 0).findViewById(R.id.et_send_num)).getText().toString());
        click(sheet, R.id.ll_samplepink_light);
        tapInDialog(R.id.iv_dialog_add);
        ((EditText) currentPage(sheet, 1).findViewById(R.id.et_send_num)).setText("R2");
        menu(sheet, R.id.tv_save);
        // The save completes later, so the test polls for the success toast instead of asserting
        // right away.
        waitUntil(() -> "保存成功".equals(toast()));
        JsonObject saved = lastSaved("13900000801");
        // refundinfo holds the rb_reback pages and info holds the rb_replace pages.
        JsonArray refund = saved.getAsJsonArray("refundinfo");
        JsonArray wanted = saved.getAsJsonArray("info");
        assertEquals("R1", refund.get(0).getAsJsonObject().get("num").getAsString());
        // Follows refundinfo page 0, colour 0, sizevalue 0 back to the "2" typed earlier; it is
        // stored as a number.
        assertEquals(2, refund.get(0).getAsJsonObject().getAsJsonArray("color").get(0).getAsJsonObject()
                .getAsJsonArray("sizevalue").get(0).getAsInt());
        assertEquals("W2", wanted.get(1).getAsJsonObject().get("num").getAsString());
        // Pages added during the test carry today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, refund.get(1).getAsJsonObject().get("date").getAsString());
        assertEquals(today, wanted.get(1).getAsJsonObject().get("date").getAsString());
        // The album photo must be saved as an uploaded images.example URL, not a local path;
        // wanted.toString() serves as the failure message.
        assertTrue(wanted.toString(), wanted.get(1).getAsJsonObject().getAsJsonArray("intropic").get(0).getAsString()
                .startsWith("http://images.example/"));

        // saved again from the other tab
        tab(sheet, R.id.rb_replace);
        menu(sheet, R.id.tv_save);
        // Compares object identity, so the wait ends once a newer doc for the owner has been
        // stored.
        waitUntil(() -> lastSaved("13900000801") != saved);
        wanted = lastSaved("13900000801").getAsJsonArray("info");
        // The second save keeps the already uploaded picture as a remote URL.
        assertTrue(wanted.toString(), wanted.get(1).getAsJsonObject().getAsJsonArray("intropic").get(0).getAsString()
                .startsWith("http://images.example/"));
    }

    @Test
    public void storedExchangeSheetFillsBothTabs() {
        logIn("13900000802");
        // The same page body is used for every page: one colour with size S set to 1.
        String page = "\"date\":\"2026-12-01\",\"price\":\"3\",\"intro\":\"\",\"intropic\":[],\"color\":[{\"img\":\"\",\"sizename\":[\"S\"],\"sizevalue\":[1]}]";
        // Stores a sheet with one info page (I1) and two refundinfo pages (F1, F2).
        post("{\"m\":\"exchange\",\"c\":\"save\",\"sender\":\"13900000802\",\"info\":[{\"num\":\"I1\"," + page
                + "}],\"refundinfo\":[{\"num\":\"F1\"," + page + "},{\"num\":\"F2\"," + page + "}]}");
        // The sheet just posted is the last doc in the store.
        Store.Doc saved = store().docs.get(store().docs.size() - 1);
        // a tab tapped while the sheet has not arrived
        StandInServer.down = true;
        click(Robolectric.buildActivity(NewSampleActivity.class, new Intent().putExtra("getId", String.valueOf(saved.id))).setup().get(), R.id.rb_replace);
        StandInServer.down = false;
        NewSampleActivity sheet = Robolectric.buildActivity(NewSampleActivity.class,
                new Intent().putExtra("getId", String.valueOf(saved.id)).putExtra("pinkId", 11)).setup().get();
        // The pager only exists once the stored sheet has loaded.
        waitUntil(() -> sheet.findViewById(R.id.viewpager_samplepink) != null);
        idle();
        ViewPager pager = sheet.findViewById(R.id.viewpager_samplepink);
        // Two pages means the sheet opens on refundinfo (F1, F2).
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("F2", ((EditText) currentPage(sheet, 1).findViewById(R.id.et_send_num)).getText().toString());
        // "1" is the sizevalue from the shared page body.
        assertEquals("1", quantity(pager, 1));
        tab(sheet, R.id.rb_replace);
        // The replace tab shows info, which has the single page I1.
        assertEquals(1, ((ViewPager) sheet.findViewById(R.id.viewpager_samplepink)).getAdapter().getCount());
        assertEquals("I1", ((EditText) currentPage(sheet, 0).findViewById(R.id.et_send_num)).getText().toString());
        assertEquals("1", quantity((ViewPager) sheet.findViewById(R.id.viewpager_samplepink), 0));

        // Creates a favourite folder; the newest folder in store().folders is the collect target.
        post("{\"m\":\"favorite\",\"c\":\"savelist\",\"sender\":\"13900000802\",\"title\":\"换季\"}");
        menu(sheet, R.id.tv_collect);
        Intent pick = nextStarted(sheet);
        String folder = String.valueOf(store().folders.get(store().folders.size() - 1).id);
        // Answers the folder picker as it would answer, with the folder id under collectId.
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("collectId", folder));
        waitUntil(() -> "收藏成功".equals(toast()));
        // Collecting records the folder id on the newest doc.
        assertEquals(folder, store().docs.get(store().docs.size() - 1).folder);
    }
}
