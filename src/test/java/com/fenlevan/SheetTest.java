/*
 * Exercises the multi-page sheets: SamplePinkActivity for distribution and SampleSendActivity for
 * invoices, plus PublicDetailActivity for a page's text and photos. Sheets are built with the
 * bottom buttons and their dialogs, then filled by typing into freshly built row and cell views.
 * They are saved through the popup menu and checked both on screen and in the last matching cloud
 * document in store(). To reopen a saved sheet, its store id goes in as getId together with a
 * pinkId. The tests then wait until the pager holds the expected page count before reading any
 * page.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.ImagePageActivity;
import com.fenlevan.activity.PublicDetailActivity;
import com.fenlevan.activity.SamplePinkActivity;
import com.fenlevan.activity.SampleSendActivity;
import com.fenlevan.bean.GoodInfoBean;
import com.fenlevan.bean.PinkRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;
import standin.Store;

public class SheetTest extends TestSupport {

    private static ViewPager pager(Activity sheet) {
        return sheet.findViewById(R.id.viewpager_samplepink);
    }

    private static ListView colours(Activity sheet, int pageIndex) {
        return page(pager(sheet), pageIndex).findViewById(R.id.listview_pink);
    }

    /** The size grid of a colour row. */
    private static GridView sizes(ListView colours, int row) {
        // Adapter positions include the list's header views, so colour row 0 sits at position
        // getHeaderViewsCount().
        View view = colours.getAdapter().getView(row + colours.getHeaderViewsCount(), null, colours);
        return view.findViewById(R.id.view_mysize_girdview);
    }

    private static View selectRow(ListView colours, int row) {
        View view = colours.getAdapter().getView(row + colours.getHeaderViewsCount(), null, colours);
        // Clicking rl_addpig marks this row as the selected colour; the size button then adds a
        // size to that row alone, as the first test checks.
        view.findViewById(R.id.rl_addpig).performClick();
        return view;
    }

    /**
     * Types into a cell built fresh by the adapter; the footer total and the saved sheet both
     * reflect the typed value, so the edit reaches the data behind the adapter.
     */
    private static void count(GridView sizes, int cell, String value) {
        ((EditText) sizes.getAdapter().getView(cell, null, sizes).findViewById(R.id.et_size_text)).setText(value);
    }

    private static void menu(Activity sheet, int item) {
        // Opens the menu popup from the header button and clicks one of its items, so popup() must
        // return the popup just opened.
        tap(sheet, R.id.ll_samplepink_open);
        popup().getContentView().findViewById(item).performClick();
    }

    /**
     * Scans every document and keeps overwriting found, so the last matching cloud document for
     * that owner wins; returns null when none matches.
     */
    private static JsonObject lastCloud(String kind, String owner) {
        Store.Doc found = null;
        for (Store.Doc d : store().docs) {
            if (d.kind.equals(kind) && d.box.equals("cloud") && d.owner.equals(owner)) {
                found = d;
            }
        }
        return found == null ? null : found.body;
    }

    @Test
    public void distributionSheetIsBuiltSavedAndReopened() {
        logIn("13900000701");
        // The album is filled before the sheet opens so that the detail screen's pick later in
        // this test has a photo to take.
        gallery(photo("detail.png"));
        SamplePinkActivity sheet = Robolectric.buildActivity(SamplePinkActivity.class).setup().get();
        // The new sheet's first page shows today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(screen(page(pager(sheet), 0)).contains(today));

        // Adding a size before any colour is selected is refused with a toast asking for a colour
        // first.
        tap(sheet, R.id.ll_samplepink_size);
        assertEquals("请选中当前的颜色哦！", toast());
        ListView rows = colours(sheet, 0);
        assertEquals(1, rows(rows).size());
        // In the colour dialog, two adds and one removal net one extra row: 1 + 2 - 1 = 2 rows.
        tap(sheet, R.id.ll_samplepink_color);
        tapInDialog(R.id.iv_dialog_add);
        tapInDialog(R.id.iv_dialog_add);
        tapInDialog(R.id.iv_dialog_less);
        assertEquals(2, rows(rows).size());
        assertEquals(4, sizes(rows, 0).getAdapter().getCount());
        // With row 1 selected, one added size gives it 5 while row 0 keeps its 4.
        selectRow(rows, 1);
        tap(sheet, R.id.ll_samplepink_size);
        tapInDialog(R.id.iv_dialog_add);
        assertEquals(5, sizes(rows, 1).getAdapter().getCount());
        assertEquals(4, sizes(rows, 0).getAdapter().getCount());
        count(sizes(rows, 0), 0, "3");
        count(sizes(rows, 1), 2, "4");
        // The footer is the adapter's last item, and its count sums the cells across all rows: 3 +
        // 4 = 7.
        View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("7", ((TextView) footer.findViewById(R.id.tv_size_count)).getText().toString());

        // The light button, with add in its dialog, appends a second page; saving straight away
        // fails because the item numbers are still empty.
        click(sheet, R.id.ll_samplepink_light);
        tapInDialog(R.id.iv_dialog_add);
        assertEquals(2, pager(sheet).getAdapter().getCount());
        menu(sheet, R.id.tv_save);
        assertEquals("货号不能为空哦", toast());

        ((EditText) page(pager(sheet), 0).findViewById(R.id.et_send_num)).setText("P1");
        View second = page(pager(sheet), 1);
        ((EditText) second.findViewById(R.id.et_send_num)).setText("P2");
        // Page two gets a count of 5 in its first cell, which the reopened sheet later shows as
        // that page's quantity.
        count(sizes(colours(sheet, 1), 0), 0, "5");
        // 详情 of the second page: one photo from the album
        menu(sheet, R.id.tv_detail);
        // The detail screen is built from the intent the sheet started, and its result goes back
        // through receiveResult, so the sheet gets it as a normal activity result.
        Intent detailIntent = nextStarted(sheet);
        PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, detailIntent).setup().get();
        addFromAlbum(detail, R.id.detail_camera, 0);
        type(detail, R.id.et_content, "第二页");
        click(detail, R.id.tv_sample_finish);
        shadowOf(sheet).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // a send that fails to upload closes its progress and is not carried into the save
        StandInServer.down = true;
        // While StandInServer is down, send fails at the colour upload and the latest dialog must
        // be closed; the next save, made with the server back, must start no other screen.
        menu(sheet, R.id.tv_send);
        waitUntil(() -> "上传颜色失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StandInServer.down = false;
        menu(sheet, R.id.tv_save);
        waitUntil(() -> "保存成功".equals(toast()));
        assertNull(shadowOf(sheet).peekNextStartedActivity());
        // Page one saves all four size cells with only the first counted, [3,0,0,0]; page two
        // carries the detail's intro and a photo stored under the uploaded image address.
        JsonArray pages = lastCloud("distribution", "13900000701").getAsJsonArray("info");
        assertEquals("P1", pages.get(0).getAsJsonObject().get("num").getAsString());
        assertEquals("[3,0,0,0]", pages.get(0).getAsJsonObject().getAsJsonArray("color").get(0).getAsJsonObject().get("sizevalue").toString());
        JsonObject p2 = pages.get(1).getAsJsonObject();
        assertEquals("第二页", p2.get("intro").getAsString());
        assertTrue(p2.toString(), p2.getAsJsonArray("intropic").get(0).getAsString().startsWith("http://images.example/"));

        // The save above added the last document, so its id reopens the same sheet, which must
        // restore both numbers, both colour rows and the quantities 3 + 4 = 7 and 5.
        Store.Doc saved = store().docs.get(store().docs.size() - 1);
        SamplePinkActivity reopened = Robolectric.buildActivity(SamplePinkActivity.class,
                new Intent().putExtra("getId", String.valueOf(saved.id)).putExtra("pinkId", 12)).setup().get();
        waitUntil(() -> pager(reopened).getAdapter() != null && pager(reopened).getAdapter().getCount() == 2);
        assertEquals("P2", ((EditText) page(pager(reopened), 1).findViewById(R.id.et_send_num)).getText().toString());
        assertEquals(2, rows(colours(reopened, 0)).size());
        assertEquals("7", quantity(pager(reopened), 0));
        assertEquals("5", quantity(pager(reopened), 1));
    }

    @Test
    public void sampleConvertsToDistributionAndThenToInvoice() {
        logIn("13900000702");
        // A sample with two colour images and sizes S and M opens the sheet with one colour row
        // per image, each holding those two sizes.
        GoodInfoBean sample = new GoodInfoBean();
        sample.setNum("S9");
        sample.setDate("2026-12-01");
        sample.setColor(Arrays.asList("http://images.example/fenlevan/upload/1.jpg", "http://images.example/fenlevan/upload/2.jpg"));
        sample.setSize(Arrays.asList("S", "M"));
        SamplePinkActivity sheet = Robolectric.buildActivity(SamplePinkActivity.class,
                new Intent().putExtra("goodInfo", sample)).setup().get();
        ListView rows = colours(sheet, 0);
        assertEquals(2, rows(rows).size());
        // Adding a size while row 0 is selected gives it 3 sizes and leaves row 1 at 2.
        selectRow(rows, 0);
        tap(sheet, R.id.ll_samplepink_size);
        tapInDialog(R.id.iv_dialog_add);
        assertEquals(3, sizes(rows, 0).getAdapter().getCount());
        assertEquals(2, sizes(rows, 1).getAdapter().getCount());
        count(sizes(rows, 1), 1, "2");

        // The exchange button starts SampleSendActivity with the sheet as a PinkRes parcelable;
        // its first page keeps the number S9, which the invoice screen then shows on page 0.
        click(sheet, R.id.iv_exchange);
        Intent invoiceIntent = nextStarted(sheet);
        assertEquals(SampleSendActivity.class.getName(), invoiceIntent.getComponent().getClassName());
        assertEquals("S9", ((PinkRes) invoiceIntent.getParcelableExtra("pinkRes")).getInfo().get(0).getNum());
        SampleSendActivity invoice = Robolectric.buildActivity(SampleSendActivity.class, invoiceIntent).setup().get();
        assertEquals("S9", ((EditText) page(pager(invoice), 0).findViewById(R.id.et_send_num)).getText().toString());
    }

    /**
     * Builds one invoice page whose date ends with the second character of num, so N1 gives
     * 2026-11-01; its single colour row has S = 1 and M = 2, a quantity of 3.
     */
    private static String invoicePage(String num, String price) {
        return "{\"num\":\"" + num + "\",\"date\":\"2026-11-0" + num.charAt(1) + "\",\"price\":\"" + price + "\",\"intro\":\"\",\"intropic\":[],"
                + "\"color\":[{\"img\":\"\",\"sizename\":[\"S\",\"M\"],\"sizevalue\":[1,2]}]}";
    }

    @Test
    public void storedInvoiceShowsEachPageAndItsPrices() {
        logIn("13900000703");
        // Posts a two-page invoice, opens it by its store id with pinkId 10, and waits until both
        // pages are in the pager.
        post("{\"m\":\"invoice\",\"c\":\"save\",\"sender\":\"13900000703\",\"info\":[" + invoicePage("N1", "10") + ","
                + invoicePage("N2", "20") + "]}");
        Store.Doc saved = store().docs.get(store().docs.size() - 1);
        SampleSendActivity invoice = Robolectric.buildActivity(SampleSendActivity.class,
                new Intent().putExtra("getId", String.valueOf(saved.id)).putExtra("pinkId", 10)).setup().get();
        waitUntil(() -> pager(invoice).getAdapter() != null && pager(invoice).getAdapter().getCount() == 2);
        View first = page(pager(invoice), 0);
        assertEquals("N1", ((EditText) first.findViewById(R.id.et_send_num)).getText().toString());
        assertTrue(screen(first).contains("2026-11-01"));
        View second = page(pager(invoice), 1);
        assertEquals("N2", ((EditText) second.findViewById(R.id.et_send_num)).getText().toString());
        assertTrue(screen(second).contains("2026-11-02"));
        assertEquals("3", quantity(pager(invoice), 1));

        ((EditText) second.findViewById(R.id.et_replace_price)).setText("10.46");
        // A page total is quantity times price, 3 × 10.46 = 31.38, and the sheet total adds page
        // one's 3 × 10 = 30 to reach 61.38.
        assertEquals("31.38", ((TextView) second.findViewById(R.id.tv_price_count)).getText().toString());
        assertEquals(61.38, Double.parseDouble(((TextView) invoice.findViewById(R.id.tv_sample_send_allcount)).getText().toString()), 0.001);
        // a phone set to a language with a decimal comma shows and adds the same amounts
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ((EditText) second.findViewById(R.id.et_replace_price)).setText("10.5");
            assertEquals("31.50", ((TextView) second.findViewById(R.id.tv_price_count)).getText().toString());
        } finally {
            Locale.setDefault(phone);
        }

        // a page added with 货号 is saved with today's date, from whichever page
        click(invoice, R.id.ll_samplepink_light);
        tapInDialog(R.id.iv_dialog_add);
        page(pager(invoice), 0);
        ((EditText) page(pager(invoice), 2).findViewById(R.id.et_send_num)).setText("N3");
        page(pager(invoice), 0);
        menu(invoice, R.id.tv_save);
        waitUntil(() -> "保存成功".equals(toast()));
        // info index 2 is the added page, which must carry today's date in the same yyyy-MM-dd
        // form.
        JsonObject added = lastCloud("invoice", "13900000703").getAsJsonArray("info").get(2).getAsJsonObject();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), added.get("date").getAsString());
    }

    @Test
    public void detailKeepsFourPhotosAndOpensTheViewerAtOne() {
        com.fenlevan.bean.PinkSample pinkSample = new com.fenlevan.bean.PinkSample();
        // The detail screen starts with two photos already in intropic, so picking three more
        // would pass four and the four-photo toast appears.
        pinkSample.setIntropic(new java.util.ArrayList<>(Arrays.asList(photo("d1.png"), photo("d2.png"))));
        PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class,
                new Intent().putExtra("pinksample", pinkSample)).setup().get();
        gallery(photo("d3.png"), photo("d4.png"), photo("d5.png"));
        addFromAlbum(detail, R.id.detail_camera, 0, 1, 2);
        assertEquals("最多只能选四张哦", toast());
        // Finishing returns exactly four photos in pinksampleReturn.
        click(detail, R.id.tv_sample_finish);
        com.fenlevan.bean.PinkSample kept = shadowOf(detail).getResultIntent().getParcelableExtra("pinksampleReturn");
        assertEquals(4, kept.getIntropic().size());
        // Tapping the second photo opens ImagePageActivity at position 1, counted from 0; with
        // getIntExtra defaulting to 0, a missing extra would fail this check.
        click(detail, R.id.iv_add_two);
        Intent viewer = nextStarted(detail);
        assertEquals(ImagePageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("imagePosition", 0));
    }
}
