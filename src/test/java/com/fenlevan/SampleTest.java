/*
 * Tests the single-sample editor, the sample list, multi-select, the album picker and the image
 * viewer. Editor tests build a sample with newSample: two album photos, plus a number typed on
 * SampleDetailActivity and handed back by hand. Its popup menu is then used to save, send, convert
 * or exchange. List tests seed cloud docs with saveSample and read rows back, and cloud() finds a
 * saved doc by owner and number. Setting StandInServer.down makes server calls fail until it is
 * cleared.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.CollectActivity;
import com.fenlevan.activity.ImagePageActivity;
import com.fenlevan.activity.PublicDetailActivity;
import com.fenlevan.activity.SampleCameraActivity;
import com.fenlevan.activity.SampleDetailActivity;
import com.fenlevan.activity.SampleListActivity;
import com.fenlevan.activity.SamplePinkActivity;
import com.fenlevan.activity.SampleSingleActivity;
import com.fenlevan.activity.SendContactActivity;
import com.fenlevan.activity.SendGoodsActivity;
import com.fenlevan.bean.GoodInfoBean;
import com.fenlevan.bean.PinkSample;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;
import standin.Store;

public class SampleTest extends TestSupport {

    /**
     * Matches the number as a quoted JSON string anywhere in the body, so "C5" matches "\"C5\""
     * but not "\"C55\""; returns the first match, or null.
     */
    private static Store.Doc cloud(String owner, String num) {
        for (Store.Doc d : store().docs) {
            if (d.kind.equals("sample") && d.box.equals("cloud") && d.owner.equals(owner) && d.body.toString().contains("\"" + num + "\"")) {
                return d;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A new sample with two album photos and the number typed on the detail screen. */
    private static SampleSingleActivity newSample(String num) {
        // Photos 0 and 1 are ticked in the album, so the sample starts with two pictures.
        gallery(photo("red.png"), photo("blue.png"));
        SampleSingleActivity editor = Robolectric.buildActivity(SampleSingleActivity.class).setup().get();
        addFromAlbum(editor, R.id.ll_samplesingle_camera, 0, 1);

        click(editor, R.id.ll_samplesingle_detail);
        Intent detailIntent = nextStarted(editor);
        SampleDetailActivity detail = Robolectric.buildActivity(SampleDetailActivity.class, detailIntent).setup().get();
        type(detail, R.id.et_sample_num, num);
        click(detail, R.id.tv_sample_finish);
        // The detail result is fed to the editor by hand, since separately built activities do not
        // pass results.
        shadowOf(editor).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        return editor;
    }

    private static void menu(SampleSingleActivity editor, int item) {
        // Opens the editor's popup and clicks the item in that popup's content view.
        click(editor, R.id.ll_samplesingle_open);
        popup().getContentView().findViewById(item).performClick();
    }

    @Test
    public void newSampleIsSavedWithItsPhotos() {
        logIn("13900000601");
        SampleListActivity samples = Robolectric.buildActivity(SampleListActivity.class).setup().get();
        click(samples, R.id.rl_newgood);
        assertEquals(SampleSingleActivity.class.getName(), nextStarted(samples).getComponent().getClassName());

        SampleSingleActivity editor = newSample("A003");
        assertEquals("A003", text(editor, R.id.tv_goodnum));
        // The size line joins the first and last sizes, so S, M, L, XL shows as S-XL.
        assertEquals("S-XL", text(editor, R.id.tv_goodsize));
        menu(editor, R.id.tv_save);
        waitUntil(() -> "保存成功".equals(toast()));
        JsonObject saved = cloud("13900000601", "A003").body.getAsJsonArray("info").get(0).getAsJsonObject();
        // Each of the two photos became one colour entry, saved as an uploaded URL.
        assertEquals(2, saved.getAsJsonArray("color").size());
        assertTrue(saved.getAsJsonArray("color").get(1).getAsString().startsWith("http://images.example/"));
        assertEquals("[\"S\",\"M\",\"L\",\"XL\"]", saved.getAsJsonArray("size").toString());
    }

    @Test
    public void failedUploadClosesTheProgressAndForgetsTheSend() {
        logIn("13900000609");
        SampleSingleActivity editor = newSample("G1");
        StandInServer.down = true;
        // With the server down, the send's upload fails; the toast and the closed progress dialog
        // are checked.
        menu(editor, R.id.tv_send);
        waitUntil(() -> "上传失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StandInServer.down = false;
        menu(editor, R.id.tv_save);
        waitUntil(() -> "保存成功".equals(toast()));
        // After the server is back, saving succeeds and no send screen starts, so the failed send
        // was not kept pending.
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    @Test
    public void detailScreensTakeTheCameraPhotoAfterBeingRebuilt() {
        // External storage is reported mounted before the camera item is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gallery();
        for (ActivityController<? extends Activity> detail : Arrays.asList(
                Robolectric.buildActivity(SampleDetailActivity.class, new Intent().putExtra("goodInfo", new GoodInfoBean())),
                Robolectric.buildActivity(PublicDetailActivity.class, new Intent().putExtra("pinksample", new PinkSample())))) {
            detail.setup();
            click(detail.get(), R.id.detail_camera);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent camera = nextStarted(detail.get());
            // recreate rebuilds the activity, so the new instance has to take the camera result
            // without finishing.
            detail.recreate();
            shadowOf(detail.get()).receiveResult(camera, Activity.RESULT_OK, null);
            assertFalse(detail.get().isFinishing());
        }
    }

    @Test
    public void mySamplesKeepTheirRowsWhenALaterPageFails() {
        logIn("13900000608");
        for (int i = 1; i <= 9; i++) {
            saveSample("13900000608", "H" + i);
        }
        SampleListActivity samples = Robolectric.buildActivity(SampleListActivity.class).setup().get();
        ListView list = samples.findViewById(R.id.listview_samplelist);
        StandInServer.down = true;
        loadMore(list);
        // Nine samples give a first page of eight rows, and a failed next page must keep those
        // eight.
        assertEquals(8, rows(list).size());
    }

    @Test
    public void sampleGoesToStockFolderSendAndConversion() {
        logIn("13900000602");
        SampleSingleActivity empty = Robolectric.buildActivity(SampleSingleActivity.class).setup().get();
        // A sample with no number refuses the exchange with the empty-number toast.
        click(empty, R.id.tv_exchange);
        assertEquals("货号不能为空哦", toast());

        SampleSingleActivity editor = newSample("B12");
        menu(editor, R.id.tv_savetosell);
        waitUntil(() -> "转换成功".equals(toast()));
        Store.Stock stock = store().stocks.get(store().stocks.size() - 1);
        assertEquals("B12", stock.num);
        // The converted stock record's first totaldate entry must carry an uploaded image URL.
        assertTrue(stock.record.toString(), stock.record.getAsJsonArray("totaldate").get(0).getAsJsonObject()
                .get("img").getAsString().startsWith("http://images.example/"));

        // Creates the favourite folder that the collect will target.
        post("{\"m\":\"favorite\",\"c\":\"savelist\",\"sender\":\"13900000602\",\"title\":\"样衣\"}");
        click(editor, R.id.ll_samplesingle_collect);
        Intent pick = nextStarted(editor);
        assertEquals(CollectActivity.class.getName(), pick.getComponent().getClassName());
        String folder = String.valueOf(store().folders.get(store().folders.size() - 1).id);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("collectId", folder));
        waitUntil(() -> "收藏成功".equals(toast()));

        menu(editor, R.id.tv_send);
        // Sending starts the contact screen only after the upload, so the test waits for a started
        // activity.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent send = nextStarted(editor);
        assertEquals(SendContactActivity.class.getName(), send.getComponent().getClassName());

        click(editor, R.id.tv_exchange);
        Intent pink = nextStarted(editor);
        assertEquals(SamplePinkActivity.class.getName(), pink.getComponent().getClassName());
        // The exchange passes the sample as goodInfo, with number B12.
        assertEquals("B12", ((GoodInfoBean) pink.getParcelableExtra("goodInfo")).getNum());
    }

    private static void saveSample(String owner, String num) {
        // The number is concatenated into the JSON unescaped; every seeded sample has one photo
        // URL and sizes S and L.
        post("{\"m\":\"sample\",\"c\":\"save\",\"sender\":\"" + owner + "\",\"info\":[{\"num\":\"" + num
                + "\",\"color\":[\"http://images.example/fenlevan/upload/x.jpg\"],\"size\":[\"S\",\"L\"]}]}");
    }

    @Test
    public void mySamplesPageSearchOpenAndDelete() {
        logIn("13900000603");
        for (int i = 1; i <= 8; i++) {
            saveSample("13900000603", "C" + i);
        }
        saveSample("13900000603", "A003");
        SampleListActivity samples = Robolectric.buildActivity(SampleListActivity.class).setup().get();
        ListView list = samples.findViewById(R.id.listview_samplelist);
        // Nine samples give a first page of eight rows.
        assertEquals(8, rows(list).size());
        type(samples, R.id.et_search_samplelist, "Z9");
        click(samples, R.id.tv_search_samplelist);
        // An unmatched search shows a toast, and paging afterwards still reaches all nine rows.
        assertEquals("输入有误，请返回后再试！", toast());
        loadMore(list);
        assertEquals(9, rows(list).size());

        type(samples, R.id.et_search_samplelist, "C5");
        click(samples, R.id.tv_search_samplelist);
        assertEquals("搜索完成！", toast());
        // The search leaves only C5 in the list.
        assertEquals("[C5]", rows(list).toString());
        clickRow(list, 0);
        // A row click opens the sample with getId set to its doc id.
        assertEquals(String.valueOf(cloud("13900000603", "C5").id), nextStarted(samples).getStringExtra("getId"));
        swipeAndTap(list, 0, "删除");
        // The swipe delete removes only C5 from the store.
        assertNull(cloud("13900000603", "C5"));
        assertTrue(cloud("13900000603", "C4") != null);
        loadMore(list);
        // With C5 gone, paging shows the eight samples that remain.
        assertEquals(8, rows(list).size());
        assertFalse(rows(list).contains("C5"));

        // An empty search goes back to the full first page of eight.
        type(samples, R.id.et_search_samplelist, "");
        click(samples, R.id.tv_search_samplelist);
        assertEquals(8, rows(list).size());
        click(samples, R.id.tv_samplelist_send);
        assertEquals(SendGoodsActivity.class.getName(), nextStarted(samples).getComponent().getClassName());
    }

    @Test
    public void mySamplesShowEachSampleSavedMeanwhile() {
        logIn("13900000607");
        ActivityController<SampleListActivity> samples = Robolectric.buildActivity(SampleListActivity.class).setup();
        ListView list = samples.get().findViewById(R.id.listview_samplelist);
        saveSample("13900000607", "E1");
        // Pausing and resuming after each save must reload the list; the two simulated seconds let
        // the reloads finish.
        samples.pause().resume();
        saveSample("13900000607", "E2");
        samples.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, rows(list).size());
        // after a search, coming back lists the sample saved meanwhile
        click(samples.get(), R.id.tv_search_samplelist);
        saveSample("13900000607", "E3");
        samples.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, rows(list).size());
    }

    @Test
    public void storedSampleOpensFromEveryList() {
        logIn("13900000604");
        // Sends R1 from the first account to the second, then logs in as the second; its
        // receive-box doc is the last match found.
        BillTest.send("sample", "13900000604", "13900000605", "R1");
        saveSample("13900000605", "R2");
        logIn("13900000605");
        String received = null;
        for (Store.Doc d : store().docs) {
            if (d.box.equals("receive") && d.owner.equals("13900000605")) {
                received = String.valueOf(d.id);
            }
        }
        SampleSingleActivity fromBill = Robolectric.buildActivity(SampleSingleActivity.class,
                new Intent().putExtra("getId", received).putExtra("pinkId", 1)).setup().get();
        waitUntil(() -> text(fromBill, R.id.tv_goodnum).equals("R1"));
        // Shown as S-S, unlike the cloud sample R2, whose sizes S and L show as S-L.
        assertEquals("S-S", text(fromBill, R.id.tv_goodsize));

        SampleSingleActivity fromCloud = Robolectric.buildActivity(SampleSingleActivity.class,
                new Intent().putExtra("getId", String.valueOf(cloud("13900000605", "R2").id)).putExtra("pinkId", 9)).setup().get();
        waitUntil(() -> text(fromCloud, R.id.tv_goodnum).equals("R2"));
        assertEquals("S-L", text(fromCloud, R.id.tv_goodsize));
    }

    @Test
    public void multiSelectDeletesCollectsAndSends() {
        logIn("13900000606");
        saveSample("13900000606", "D1");
        saveSample("13900000606", "D2");
        SendGoodsActivity select = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
        idle();
        ListView list = select.findViewById(R.id.listview_samplelist);
        click(select, R.id.ll_sample_send);
        // Sending with nothing ticked is refused with a toast.
        assertEquals("请选择单号哦", toast());
        layout(list);
        // Ticks the first row, which is D2, so the later-saved sample is listed first.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cb_good).performClick();
        click(select, R.id.ll_sample_delet);
        assertEquals("删除成功！", toast());
        assertNull(cloud("13900000606", "D2"));
        // Only D1 is left in the list after deleting D2.
        assertEquals(1, rows(list).size());

        post("{\"m\":\"favorite\",\"c\":\"savelist\",\"sender\":\"13900000606\",\"title\":\"多选\"}");
        String folder = String.valueOf(store().folders.get(store().folders.size() - 1).id);
        // Selects all before collecting, so the collected doc holds D1.
        click(select, R.id.ll_sample_select);
        click(select, R.id.ll_sample_collect);
        shadowOf(select).receiveResult(nextStarted(select), Activity.RESULT_OK, new Intent().putExtra("collectId", folder));
        // The collect writes a new doc that carries the folder id.
        Store.Doc kept = store().docs.get(store().docs.size() - 1);
        assertEquals(folder, kept.folder);
        assertTrue(kept.body.toString().contains("D1"));
        click(select, R.id.ll_sample_send);
        Intent send = nextStarted(select);
        assertEquals(SendContactActivity.class.getName(), send.getComponent().getClassName());
        // A multi-sample send goes out as a SendContactBean whose c is multisend.
        assertEquals("multisend", ((com.fenlevan.bean.SendContactBean) send.getParcelableExtra("mostSend")).getC());
    }

    @Test
    public void albumReturnsNothingWhenLeftOrNothingIsTicked() {
        gallery(photo("green.png"));
        // Both back and OK with nothing ticked must cancel and return no data.
        for (int button : new int[]{R.id.tv_album_back, R.id.tv_album_ok}) {
            SampleCameraActivity album = Robolectric.buildActivity(SampleCameraActivity.class).setup().get();
            click(album, button);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
            assertNull(shadowOf(album).getResultIntent());
        }
    }

    @Test
    public void viewerShowsTheOriginalOfAThumbnail() {
        String url = store().saveImage(java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        // Inserts thumbnail/ after /upload/; the viewer must still build one page from the
        // thumbnail URL.
        String thumbnail = url.replace("/upload/", "/upload/thumbnail/");
        ImagePageActivity viewer = Robolectric.buildActivity(ImagePageActivity.class,
                new Intent().putExtra("imageurl", thumbnail)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager_iv);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }

    @Test
    public void viewerKeepsTheListOrderOfRemotePictures() throws Exception {
        String url = store().saveImage(java.util.Base64.getEncoder().encodeToString(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable-mdpi/dialog_less.png"))));
        // A remote thumbnail comes first and a local photo second.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(url.replace("/upload/", "/upload/thumbnail/"), photo("p4.png")));
        ImagePageActivity viewer = Robolectric.buildActivity(ImagePageActivity.class,
                new Intent().putStringArrayListExtra("imageurlList", photos).putExtra("imagePosition", 0)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager_iv);
        waitUntil(() -> pager.getAdapter().getCount() == 2 && ((ImageView) page(pager, 0)).getDrawable() != null);
        // The width check shows page 0 holds the decoded remote picture, so the list order was
        // kept.
        assertEquals(48, ((ImageView) page(pager, 0)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void viewerOpensAtThePictureAndMovesIt() {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("p1.png"), photo("p2.png"), photo("p3.png")));
        ImagePageActivity viewer = Robolectric.buildActivity(ImagePageActivity.class,
                new Intent().putStringArrayListExtra("imageurlList", photos).putExtra("imagePosition", 2)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager_iv);
        // The viewer opens on imagePosition 2.
        assertEquals(2, pager.getCurrentItem());
        // The window is laid out so that the touch events reach a sized image view.
        layout(viewer.getWindow().getDecorView());
        ImageView page = (ImageView) pager.getChildAt(0);
        Matrix before = new Matrix(page.getImageMatrix());
        // Drags from (10,10) to (60,40); the image matrix must change, showing the picture moved.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertNotEquals(before, page.getImageMatrix());
    }
}
