/*
 * Gives Robolectric UI tests a common base. It starts StandInServer once per test class, clears
 * its down flag after every test, and offers helpers that drive screens as a user would. Taps go
 * either through performClick or through MotionEvents dispatched at laid-out coordinates, and the
 * main looper is then idled or advanced in virtual time so posted and delayed work runs. The app's
 * data comes from three places: Store records reached through post and logIn, a ContentProvider
 * registered under the MediaStore authority, and PNG files copied into the app's cache. Screen
 * text is read back through screen and rows, which walk the visible view tree.
 */
package com.fenlevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.SampleCameraActivity;
import com.fenlevan.imactivityutil.Preferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

/** Starts the stand-in server and plays the parts of the host that a user's run needs. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * JUnit runs this once per subclass, before that class's first test.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void serverUp() {
        // down is static, so a true value set by one test would otherwise stay set for every later
        // test in the run.
        StandInServer.down = false;
    }

    /**
     * The Store is reached through a static field, so every test and helper sees the same
     * instance.
     */
    protected static Store store() {
        return StandInServer.store;
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 400 rounds with a 10 ms sleep allow roughly four seconds of real time, plus the time
        // spent idling, before the test fails.
        for (int i = 0; i < 400; i++) {
            // Idling first runs the callbacks that background threads, such as the HttpUtils
            // request thread, have posted to the main looper, so the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep uses real time, not Robolectric's clock, because the work being waited on
            // runs on other threads.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    protected static void idle() {
        // Runs only the main-looper tasks that are due now; delayed tasks stay queued, unlike with
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media store, as the gallery and the camera see it: these image files. */
    protected static void gallery(String... paths) {
        // Each call registers a new provider under the same authority, replacing the previous one,
        // so the latest call decides what the media store holds.
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
                return out;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Nothing is stored: insert gives null, and delete and update report zero rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo sets the authority and calls onCreate, so the provider is ready before it is
        // registered.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** A photo on the device: its path contains /storage, as on a phone. */
    protected static String photo(String name) {
        try {
            // The folder sits under the cache dir so it is writable in the test, and its
            // storage/emulated/0/DCIM part puts /storage in the path. mkdirs does nothing if the
            // folder already exists.
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "storage/emulated/0/DCIM");
            dir.mkdirs();
            File file = new File(dir, name);
            // Every photo gets the same bytes, those of addpict.png. The relative path resolves
            // against the working directory, so tests must run from the module folder. Calling
            // again with the same name overwrites the file.
            Files.copy(Paths.get("src/main/res/drawable-mdpi/addpict.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The album's answer: the photos at these rows ticked and confirmed. */
    protected static Intent pickFromAlbum(Intent albumIntent, int... rows) {
        // setup() runs create, start, postCreate, resume and visible, so the album's list is
        // filled before any row is clicked.
        SampleCameraActivity album = Robolectric.buildActivity(SampleCameraActivity.class, albumIntent).setup().get();
        ListView list = album.findViewById(R.id.lv_album);
        // rows are data indexes; clickRow adds the header count to each.
        for (int row : rows) {
            clickRow(list, row);
        }
        click(album, R.id.tv_album_ok);
        // Gives whatever SampleCameraActivity passed to setResult, or null if it set nothing.
        return shadowOf(album).getResultIntent();
    }

    /** Taps the screen's photo button, chooses the album, and hands the screen the photos at these rows. */
    protected static void addFromAlbum(Activity screen, int button, int... rows) {
        click(screen, button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Takes the intent that the dialog item started. It is removed from the queue, so a later
        // nextStarted sees the one after it.
        Intent album = nextStarted(screen);
        // receiveResult finds the request code from the startActivityForResult call made with this
        // intent. It then calls onActivityResult with that code, 11 as the result code and the
        // album's intent as data.
        shadowOf(screen).receiveResult(album, 11, pickFromAlbum(album, rows));
    }

    protected static PopupWindow popup() {
        // The latest PopupWindow shown anywhere in the application, not only by the current
        // screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A call to the stand-in's data.php, as the app makes it. */
    protected static JsonObject post(String json) {
        // Calls store().data directly on this thread, with no HTTP request. Malformed JSON, or
        // JSON that is not an object, throws from Gson.
        return store().data(JsonParser.parseString(json).getAsJsonObject());
    }

    /** A registered account, logged in on this device as LoginActivity leaves it. */
    protected static String logIn(String cell) {
        // cell is pasted into the JSON unescaped, so it must not contain a quote or backslash; the
        // password is always pw.
        post("{\"m\":\"user\",\"c\":\"reg\",\"cell\":\"" + cell + "\",\"password\":\"pw\"}");
        // Gives null, and a NullPointerException two lines below, if registration did not add the
        // cell to users.
        Store.User user = store().users.get(cell);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preferences are in place before the test builds its
        // next activity.
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userName", cell).commit();
        context.getSharedPreferences("imid", Context.MODE_PRIVATE).edit().putString("imid", user.imid).commit();
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.imid, user.token));
        Preferences.saveUserAccount(user.imid);
        return user.imid;
    }

    /** The texts of the rows a list shows, one string a row, headers and footers left out. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Adapter positions include headers and footers, so the loop skips both ends. For example,
        // 1 header, 5 data rows and 1 footer give a count of 7, and the loop reads positions 1 to
        // 5.
        int headers = list.getHeaderViewsCount();
        for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built fresh by getView with no convertView instead of being read from
            // the list's children, so rows that are off screen are included too. screen() ends
            // every text with a newline, which becomes a space here.
            rows.add(screen(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' '));
        }
        return rows;
    }

    protected static void clickRow(ListView list, int dataIndex) {
        // With two headers, data index 0 becomes position 2, and that position is also passed as
        // the id.
        int position = dataIndex + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static void layout(View view) {
        // A fixed 480 by 1600 pixel size gives children known positions without a window; tap and
        // swipeAndTap read those positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** A finger's tap on the row at this list position, where the list last laid it out. */
    protected static void tap(ListView list, int position) {
        // getChildAt indexes only the visible children, so the adapter position is shifted by the
        // first visible one. Without an earlier layout the row is null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // x = 10 lies near the left edge, inside any full-width row.
        touch(list, 10, row.getTop() + row.getHeight() / 2f);
    }

    /** A finger's tap on the middle of this view, where the phone-sized screen (robolectric.properties) shows it. */
    protected static void tap(Activity activity, int id) {
        // Runs pending main-looper work first, so the screen has been laid out in its window
        // before the view's position is read.
        idle();
        View root = activity.getWindow().getDecorView();
        View view = activity.findViewById(id);
        int[] at = new int[2];
        // Gives coordinates relative to the window; they match the decor view's own because the
        // decor view fills the window.
        view.getLocationInWindow(at);
        // Dispatching at the decor view sends the touch through normal hit-testing, so a view on
        // top, or a disabled one, catches or blocks it.
        touch(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger down and up at this point of the view, then the time a tap takes to be handled. */
    private static void touch(View target, float x, float y) {
        // downTime is 0, and the event times 0 and 10 ms keep the press far shorter than a long
        // press.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // 100 ms of virtual time lets the click run, because View posts performClick after
        // ACTION_UP instead of calling it directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Swipes the row leftwards and taps the menu item with this title. */
    protected static void swipeAndTap(ListView list, int dataIndex, String title) {
        // The list is laid out first so that getChildAt finds the row.
        layout(list);
        View row = list.getChildAt(dataIndex + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // The events go down at x 400 and up at x 100 with no ACTION_MOVE in between, so the list
        // sees only the two ends of a 300 pixel leftward move.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, y, 0));
        // The list is laid out again so the opened menu has positions, and the row is fetched
        // again after that layout.
        layout(list);
        row = list.getChildAt(dataIndex + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively and on a substring. get(0) throws
        // IndexOutOfBoundsException when no view in the row carries the title.
        row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The page of a pager at this index, once it is shown. */
    protected static View page(ViewPager pager, int index) {
        // Passing false jumps straight to the item. The root is then laid out so the pager's
        // scrollX and the pages' left edges reflect it.
        pager.setCurrentItem(index, false);
        layout(pager.getRootView());
        // Pages kept offscreen are children too, so only the page whose left edge equals scrollX
        // is the one shown. For example, with 480 pixel pages and no margin, item 2 sits at left
        // 960 after the jump, when scrollX is 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** The 数量 in this page's footer, once the refresh that turning to the page posts has run. */
    protected static String quantity(ViewPager pager, int index) {
        page(pager, index);
        // 300 ms of virtual time lets the refresh that was posted on turning to the page update
        // the footer; the page is looked up again afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView colours = page(pager, index).findViewById(R.id.listview_pink);
        // The footer is taken as the adapter's last item and built fresh with getView, so it shows
        // the adapter's current state rather than what was drawn.
        View footer = colours.getAdapter().getView(colours.getAdapter().getCount() - 1, null, colours);
        return ((TextView) footer.findViewById(R.id.tv_size_count)).getText().toString();
    }

    /** Taps a view of the dialog shown last. */
    protected static void tapInDialog(int id) {
        // Uses the latest dialog of any kind, not only alert dialogs. An id the dialog lacks
        // throws NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Pulls the list down from its top and lets the delayed refresh run. */
    protected static void pullDown(ListView list) {
        layout(list);
        // The events go down at y 10 and up at y 400 with no ACTION_MOVE in between, making a 390
        // pixel downward pull.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 400, 0));
        // Two seconds of virtual time run every task delayed by up to that long; tasks delayed
        // longer stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the list's footer and lets the delayed load run. */
    protected static void loadMore(ListView list) {
        // The footer is a fresh view from getView, so only a click listener set on that view
        // reacts, not the list's item listener.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static void confirm() {
        // Clicks the positive button of the latest alert dialog, then idles so the work the click
        // posted runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, and gives null once the activity has started
        // nothing more.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Calls setText directly, with no key events; TextWatchers still fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick calls the listener at once, ignoring visibility, enabled state and
        // position, unlike tap.
        activity.findViewById(id).performClick();
    }

    /** Every text the view tree shows. */
    protected static String screen(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is INVISIBLE or GONE hides its whole subtree, even children that are
        // themselves VISIBLE.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // EditText and Button extend TextView, so typed text and button labels are
                // included, in depth-first order.
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(screen(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
