/*
 * Drives the sell screens against StandInServer and checks both what they show and what lands in
 * store(). Item numbers are created, searched, opened and deleted from MainActivity's sell tab.
 * For SellSaveActivity, each record is first posted and then opened by its number, edited tab by
 * tab and saved. Along that path, record posts and opens a record, and sizes builds a colour row's
 * size grid on the pager's page. counts then reads that grid back as text, and save taps the menu
 * button and waits for the saved toast.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.MainActivity;
import com.fenlevan.activity.SellSaveActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import standin.Store;

public class SellTest extends TestSupport {
    private static final String A = "http://images.example/fenlevan/upload/a.jpg";
    private static final String B = "http://images.example/fenlevan/upload/b.jpg";

    /**
     * Types into whichever AlertDialog was shown last, so nothing else may open a dialog between
     * the tap and the lookup; after confirm, the toast reports success or a duplicate.
     */
    private static void create(MainActivity main, String num) {
        click(main, R.id.tv_newsell);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_sell_dialog)).setText(num);
        confirm();
    }

    /**
     * Returns the first stock in store() with this owner and item number, or null when none
     * matches; that null is how a deletion is checked.
     */
    private static Store.Stock stock(String owner, String num) {
        for (Store.Stock s : store().stocks) {
            if (s.owner.equals(owner) && s.num.equals(num)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void itemNumbersAreCreatedSearchedOpenedAndDeleted() {
        logIn("13900000501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // idle lets the sell tab finish its work before any item is created or any row is read.
        click(main, R.id.rb_main_sell);
        idle();
        ListView list = main.findViewById(R.id.listview_sell);
        // Creating K100 a second time gives the duplicate-title toast and adds no row, so the list
        // ends as K100 then Q7, in creation order.
        create(main, "K100");
        assertEquals("创建成功！", toast());
        create(main, "K100");
        assertEquals("标题重复，请重新创建！", toast());
        create(main, "Q7");
        assertEquals("[K100, Q7]", rows(list).toString());

        // Searching for K1 leaves only K100, and tapping that row starts the next screen with K100
        // as its sellNum extra.
        type(main, R.id.et_search_sell, "K1");
        click(main, R.id.tv_search_sell);
        assertEquals("搜索完成！", toast());
        assertEquals("[K100]", rows(list).toString());
        clickRow(list, 0);
        assertEquals("K100", nextStarted(main).getStringExtra("sellNum"));

        // An empty search brings both rows back; each delete takes the current first row, so two
        // deletes empty the list and the hint becomes visible.
        type(main, R.id.et_search_sell, "");
        click(main, R.id.tv_search_sell);
        swipeAndTap(list, 0, "删除");
        swipeAndTap(list, 0, "删除");
        assertNull(stock("13900000501", "K100"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sell_hint).getVisibility());
    }

    /**
     * Builds one colour row as JSON; names arrive already quoted and values as bare numbers, so
     * row(A, "\"S\",\"M\"", "3,2") gives sizename S and M with sizevalue 3 and 2.
     */
    private static String row(String img, String names, String values) {
        return "{\"img\":\"" + img + "\",\"sizename\":[" + names + "],\"sizevalue\":[" + values + "]}";
    }

    /**
     * Posts an invoicing record whose header figures agree (5 total less 2 sales leaves 3 stock)
     * with no stock rows. It then opens SellSaveActivity by that number and waits until the number
     * field is filled, the sign that the record has loaded.
     */
    private static SellSaveActivity record(String cell, String num, String totals, String sales) {
        logIn(cell);
        post("{\"m\":\"invoicing\",\"c\":\"save\",\"receiver\":\"" + cell + "\",\"num\":\"" + num + "\",\"total\":\"5\",\"sales\":\"2\","
                + "\"stock\":\"3\",\"totaldate\":[" + totals + "],\"salesdata\":[" + sales + "],\"stockdata\":[]}");
        SellSaveActivity screen = Robolectric.buildActivity(SellSaveActivity.class,
                new Intent().putExtra("sellNum", num)).setup().get();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.et_sellsave_num)).getText().length() > 0);
        idle();
        return screen;
    }

    /** The size grid of a colour row on the tab's page. */
    private static GridView sizes(SellSaveActivity screen, int row) {
        // Laying out the decor view first lets the ViewPager create its page; the colour row is
        // then built fresh with no convertView and no header offset.
        layout(screen.getWindow().getDecorView());
        ListView colours = ((ViewPager) screen.findViewById(R.id.viewpager_samplepink)).findViewById(R.id.listview_pink);
        return colours.getAdapter().getView(row, null, colours).findViewById(R.id.view_mysize_girdview);
    }

    /**
     * Reads each cell as size=count separated by spaces and trims the trailing space, so a blank
     * count reads as M= with nothing after it.
     */
    private static String counts(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            out.append(((TextView) cell.findViewById(R.id.et_size_title)).getText()).append('=')
                    .append(((TextView) cell.findViewById(R.id.et_size_text)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    private static void save(SellSaveActivity screen) {
        // Waiting for the saved toast rather than returning after the tap means the store already
        // holds the saved record when the caller reads it.
        tap(screen, R.id.ll_samplepink_open);
        waitUntil(() -> "保存成功".equals(toast()));
    }

    @Test
    public void recordTotalsAndStockFollowTheCounts() {
        // a tab tapped while the record has not arrived
        StandInServer.down = true;
        // This activity is built while StandInServer is down and then dropped; the step only needs
        // a tab tap that comes before any record has arrived not to throw.
        click(Robolectric.buildActivity(SellSaveActivity.class, new Intent().putExtra("sellNum", "K200")).setup().get(), R.id.rb_sell);
        StandInServer.down = false;
        SellSaveActivity screen = record("13900000502", "K200", row(A, "\"S\",\"M\"", "3,2"),
                row(A, "\"S\",\"L\"", "1,1") + "," + row(B, "\"M\"", "1"));
        // Stock is total less sales: typing 9 over the total of 5 gives 9 - 2 = 7 in stock, and
        // the saved record keeps the typed total of 9.
        assertEquals("5", ((TextView) screen.findViewById(R.id.et_total_num)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.et_strock_num)).getText().toString());
        type(screen, R.id.et_total_num, "9");
        assertEquals("7", ((TextView) screen.findViewById(R.id.et_strock_num)).getText().toString());
        save(screen);
        assertEquals("9", stock("13900000502", "K200").record.get("total").getAsString());

        // 总数: a count set to 0 leaves the total
        GridView totals = sizes(screen, 0);
        // a row view reused for another size leaves the counts as they are
        totals.getAdapter().getView(0, totals.getAdapter().getView(1, null, totals), totals);
        ((EditText) totals.getAdapter().getView(1, null, totals).findViewById(R.id.et_size_text)).setText("0");
        // With S at 3 and M now 0, the total is recounted from the cells as 3 + 0 = 3, replacing
        // the typed 9; the saved totaldate keeps the zero instead of dropping it.
        assertEquals("3", ((TextView) screen.findViewById(R.id.et_total_num)).getText().toString());
        save(screen);
        JsonObject saved = stock("13900000502", "K200").record;
        assertEquals("[3,0]", saved.getAsJsonArray("totaldate").get(0).getAsJsonObject().get("sizevalue").toString());

        // 库存: total less sales, one page however often it is shown
        click(screen, R.id.rb_save);
        idle();
        click(screen, R.id.rb_total);
        idle();
        click(screen, R.id.rb_save);
        idle();
        // Showing stock, then totals, then stock again still leaves a single page, so each showing
        // replaces the stock page instead of adding one.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager_samplepink)).getAdapter().getCount());
        // Stock rows take every size from both lists, colour by colour. For A, S is 3 - 1 = 2 and
        // L is 0 - 1 = -1, while M, set to 0 with no sales, shows blank. Colour B has only sales,
        // so its M is 0 - 1 = -1.
        assertEquals("S=2 M= L=-1", counts(sizes(screen, 0)));
        assertEquals("M=-1", counts(sizes(screen, 1)));

        // 销售: the sales are kept as they were sold
        click(screen, R.id.rb_sell);
        idle();
        save(screen);
        // After the totals and stock edits, a save from the sales tab still returns both sales
        // rows with their posted counts: 1 and 1 for A, 1 for B.
        saved = stock("13900000502", "K200").record;
        assertEquals("[1,1]", saved.getAsJsonArray("salesdata").get(0).getAsJsonObject().get("sizevalue").toString());
        assertEquals("[1]", saved.getAsJsonArray("salesdata").get(1).getAsJsonObject().get("sizevalue").toString());
    }

    @Test
    public void stockOfALocalPhotoIsSavedWithItsUploadedAddress() {
        // photo gives a local file path, used here as the image of both the total row and the
        // sales row.
        String local = photo("stock.png");
        SellSaveActivity screen = record("13900000504", "K400", row(local, "\"S\"", "4"), row(local, "\"S\"", "1"));
        click(screen, R.id.rb_save);
        idle();
        save(screen);
        // A save from the stock tab replaces the local path with an uploaded image address in the
        // stock row.
        JsonObject stock = stock("13900000504", "K400").record.getAsJsonArray("stockdata").get(0).getAsJsonObject();
        assertTrue(stock.toString(), stock.get("img").getAsString().startsWith("http://images.example/"));
    }

    @Test
    public void emptyListsKeepTheirOwnNames() {
        // An empty sales argument posts salesdata as an empty array, so stock is 4 - 0 = 4. A save
        // from the sales tab must keep the lists apart, leaving sales empty and stock with its own
        // row.
        SellSaveActivity screen = record("13900000503", "K300", row(A, "\"S\"", "4"), "");
        click(screen, R.id.rb_save);
        idle();
        click(screen, R.id.rb_sell);
        idle();
        save(screen);
        JsonObject saved = stock("13900000503", "K300").record;
        assertEquals("[]", saved.getAsJsonArray("salesdata").toString());
        assertEquals("[4]", saved.getAsJsonArray("stockdata").get(0).getAsJsonObject().get("sizevalue").toString());
    }
}
