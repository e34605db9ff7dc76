/*
 * Checks the cloud lists and favourite folders against store(). Documents and folders are posted
 * straight to StandInServer, and the list screens are then opened, paged, searched, refreshed and
 * swiped. Afterwards the store is counted to confirm what each action removed. save posts a
 * single-page document, to the cloud when no folder is given and into that folder otherwise; open
 * builds a screen and lets its first load finish. count and folderId read the store back, and
 * lists show eight rows per page with documents newest first.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.CloudItemActivity;
import com.fenlevan.activity.CloudStorageActivity;
import com.fenlevan.activity.CollectActivity;
import com.fenlevan.activity.CollectItemActivity;
import com.fenlevan.activity.CollectStorageActivity;
import com.fenlevan.activity.SampleSendActivity;
import com.fenlevan.activity.SampleSingleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import standin.Store;

public class StorageTest extends TestSupport {

    /**
     * Sample pages carry sizes, while other kinds carry a date and a photo list. With a null
     * folder the c value is save, and string concatenation sends favorite as the text null.
     */
    static void save(String kind, String sender, String num, String folder) {
        String page = kind.equals("sample") ? "{\"num\":\"" + num + "\",\"color\":[],\"size\":[\"S\"]}"
                : "{\"num\":\"" + num + "\",\"date\":\"2026-12-15\",\"intropic\":[],\"color\":[]}";
        post("{\"m\":\"" + kind + "\",\"c\":\"" + (folder == null ? "save" : "savefavorite") + "\",\"sender\":\"" + sender
                + "\",\"favorite\":\"" + folder + "\",\"info\":[" + page + "]}");
    }

    /**
     * idle after setup lets the first load finish, so callers can read rows straight away.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Counts one owner's documents of one kind in one box, such as cloud or favorite.
     */
    private static int count(String kind, String box, String owner) {
        int n = 0;
        for (Store.Doc d : store().docs) {
            n += d.kind.equals(kind) && d.box.equals(box) && d.owner.equals(owner) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void cloudListsSearchesDeletesAndOpens() {
        logIn("13900000401");
        // Ten invoices are saved with A003 last, so the first page shows 8 with A003 on top and
        // loading more brings all 10.
        for (int i = 1; i <= 9; i++) {
            save("invoice", "13900000401", "F" + i, null);
        }
        save("invoice", "13900000401", "A003", null);
        CloudStorageActivity kinds = open(CloudStorageActivity.class, new Intent());
        click(kinds, R.id.rl_send_cloud);
        CloudItemActivity cloud = open(CloudItemActivity.class, nextStarted(kinds));
        ListView list = cloud.findViewById(R.id.lv_cloud_item);
        assertEquals(8, rows(list).size());
        assertEquals("A003", rows(list).get(0));
        loadMore(list);
        assertEquals(10, rows(list).size());

        // The top row opens SampleSendActivity with pinkId 10, the same value used to open a
        // stored invoice in these tests.
        clickRow(list, 0);
        Intent opened = nextStarted(cloud);
        assertEquals(SampleSendActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10, opened.getIntExtra("pinkId", 0));

        // Searching narrows the list to A003; deleting it leaves 9 in the store, and confirming
        // delete-all leaves none.
        type(cloud, R.id.et_search_cloud, "A003");
        click(cloud, R.id.tv_search_cloud);
        assertEquals("[A003]", rows(list).toString());
        swipeAndTap(list, 0, "删除");
        assertEquals(9, count("invoice", "cloud", "13900000401"));

        click(cloud, R.id.tv_deleteall_cloud);
        confirm();
        assertEquals(0, count("invoice", "cloud", "13900000401"));
    }

    @Test
    public void cloudListRefreshesAndDeletesAllOnlyWhenTheServerDoes() {
        logIn("13900000405");
        CloudStorageActivity kinds = open(CloudStorageActivity.class, new Intent());
        click(kinds, R.id.rl_send_cloud);
        // The intent is taken before any invoice exists and the list opens after nine are saved.
        // G10, saved once the list is open, appears only after pullDown reloads, on top of a first
        // page of 8.
        Intent invoices = nextStarted(kinds);
        for (int i = 1; i <= 9; i++) {
            save("invoice", "13900000405", "G" + i, null);
        }
        CloudItemActivity cloud = open(CloudItemActivity.class, invoices);
        ListView list = cloud.findViewById(R.id.lv_cloud_item);
        save("invoice", "13900000405", "G10", null);
        pullDown(list);
        assertEquals(8, rows(list).size());
        assertEquals("G10", rows(list).get(0));

        // With StandInServer down, confirming delete-all leaves all 8 rows, so the list is emptied
        // only when the server's delete succeeds.
        StandInServer.down = true;
        click(cloud, R.id.tv_deleteall_cloud);
        confirm();
        assertEquals(8, rows(list).size());
    }

    /**
     * Fills the title in the folder dialog shown last and confirms; the toast then says whether
     * the title was new, a duplicate or empty.
     */
    private static void create(CollectActivity folders, String title) {
        click(folders, R.id.tv_new_collect);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_collect_dialog)).setText(title);
        confirm();
    }

    /**
     * Returns, as text, the store id of the owner's folder with this title, in the same form as
     * the collectId extra, or null when no such folder exists.
     */
    private static String folderId(String owner, String title) {
        for (Store.Folder f : store().folders) {
            if (f.owner.equals(owner) && f.title.equals(title)) {
                return String.valueOf(f.id);
            }
        }
        return null;
    }

    @Test
    public void foldersAreCreatedSearchedAndDeleted() {
        logIn("13900000402");
        CollectActivity folders = open(CollectActivity.class, new Intent());
        ListView list = folders.findViewById(R.id.lv_collect);
        // 春装 and 夏装 are created; a second 春装 gets the duplicate toast and an empty title the
        // failure toast, leaving 2 rows.
        create(folders, "春装");
        assertEquals("创建成功！", toast());
        layout(list);
        create(folders, "夏装");
        tap(list, 1);
        create(folders, "春装");
        assertEquals("标题重复，请重新创建！", toast());
        create(folders, "");
        assertEquals("创建失败，请重试！", toast());
        assertEquals(2, rows(list).size());

        type(folders, R.id.et_search_mycollect, "夏装");
        click(folders, R.id.tv_search_mycollect);
        assertEquals("[夏装]", rows(list).toString());
        // The opened folder is passed on by its store id as collectId.
        clickRow(list, 0);
        assertEquals(folderId("13900000402", "夏装"), nextStarted(folders).getStringExtra("collectId"));
        type(folders, R.id.et_search_mycollect, "春装");
        click(folders, R.id.tv_search_mycollect);
        assertEquals("[春装]", rows(list).toString());
        // Deleting the searched row removes only that folder; once the search is cleared, the last
        // folder goes too and the empty-list hint appears.
        swipeAndTap(list, 0, "删除");
        assertEquals(null, folderId("13900000402", "春装"));
        assertTrue(folderId("13900000402", "夏装") != null);

        type(folders, R.id.et_search_mycollect, "");
        click(folders, R.id.tv_search_mycollect);
        swipeAndTap(list, 0, "删除");
        assertEquals(View.VISIBLE, folders.findViewById(R.id.tv_collect_hint).getVisibility());
    }

    @Test
    public void pickerPagesTheFoldersAndReturnsOne() {
        logIn("13900000403");
        // Nine folders are posted with 秋装 first. The picker, opened with the collectString extra,
        // shows 8 rows, then 9 after loading more, and a folder created in the picker adds a
        // tenth.
        for (String title : new String[]{"秋装", "1", "2", "3", "4", "5", "6", "7", "8"}) {
            post("{\"m\":\"favorite\",\"c\":\"savelist\",\"sender\":\"13900000403\",\"title\":\"" + title + "\"}");
        }
        CollectActivity picker = open(CollectActivity.class, new Intent().putExtra("collectString", "collectString"));
        ListView list = picker.findViewById(R.id.lv_collect);
        assertEquals(8, rows(list).size());
        loadMore(list);
        assertEquals(9, rows(list).size());
        create(picker, "冬装");
        assertEquals(10, rows(list).size());
        // In picker mode a row click sets its collectId as the activity result; row 0 is 秋装, the
        // first folder posted.
        clickRow(list, 0);
        assertEquals(folderId("13900000403", "秋装"), shadowOf(picker).getResultIntent().getStringExtra("collectId"));
    }

    @Test
    public void folderIsRenamedAndListsItsDocuments() {
        logIn("13900000404");
        // Two samples, B7 then A003, are saved into the folder before its storage screen opens
        // with the folder's id and title.
        post("{\"m\":\"favorite\",\"c\":\"savelist\",\"sender\":\"13900000404\",\"title\":\"冬装\"}");
        String folder = folderId("13900000404", "冬装");
        save("sample", "13900000404", "B7", folder);
        save("sample", "13900000404", "A003", folder);
        CollectStorageActivity storage = open(CollectStorageActivity.class,
                new Intent().putExtra("collectId", folder).putExtra("collectTitle", "冬装"));
        // Renaming updates the title on screen and in the store, so no folder is left under the
        // old title.
        click(storage, R.id.tv_collect_edit);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_collect_edit_dialog)).setText("冬季");
        confirm();
        assertEquals("编辑成功", toast());
        assertEquals("冬季", ((TextView) storage.findViewById(R.id.tv_collect_title)).getText().toString());
        assertEquals(null, folderId("13900000404", "冬装"));

        click(storage, R.id.rl_list_cloud);
        CollectItemActivity items = open(CollectItemActivity.class, nextStarted(storage));
        ListView list = items.findViewById(R.id.lv_cloud_item);
        // Items come newest first; C1, saved after the screen opened, appears only after pullDown.
        assertEquals("[A003, B7]", rows(list).toString());
        save("sample", "13900000404", "C1", folder);
        pullDown(list);
        assertEquals("[C1, A003, B7]", rows(list).toString());
        type(items, R.id.et_search_collect, "A003");
        click(items, R.id.tv_search_collect);
        assertEquals("[A003]", rows(list).toString());
        // A sample row opens SampleSingleActivity; one delete and then delete-all take the owner's
        // favourite samples from 3 to 2 to 0.
        clickRow(list, 0);
        Intent opened = nextStarted(items);
        assertEquals(SampleSingleActivity.class.getName(), opened.getComponent().getClassName());
        swipeAndTap(list, 0, "删除");
        assertEquals(2, count("sample", "favorite", "13900000404"));
        click(items, R.id.tv_deleteall_collect);
        confirm();
        assertEquals(0, count("sample", "favorite", "13900000404"));
    }
}
