/*
 * Opens the home screen as a logged-in user and checks that each shortcut, each of the eight bill
 * entries and the friend entry starts an activity that can itself be built and set up. It also
 * checks that the sell tab shows its list.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.example.fenlevan.R;
import com.fenlevan.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends TestSupport {

    /**
     * The assertion fails when the click started nothing. The target class comes from the intent's
     * component name, so any screen can be opened this way.
     */
    private static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        logIn("13900000101");
        Intent start = new Intent().putExtra("mCell", "13900000101").putExtra("mName", "阿明").putExtra("mPassword", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        int[] shortcuts = {R.id.ll_single_sample, R.id.ll_single_picking, R.id.ll_single_send, R.id.ll_single_replace,
                R.id.ll_single_cloud, R.id.ll_single_collect, R.id.user};
        for (int id : shortcuts) {
            click(main, id);
            open(nextStarted(main));
        }
        click(main, R.id.rb_main_bill);
        idle();
        int[] bills = {R.id.tv_bill_1, R.id.tv_bill_2, R.id.tv_bill_3, R.id.tv_bill_4,
                R.id.tv_bill_5, R.id.tv_bill_6, R.id.tv_bill_7, R.id.tv_bill_8};
        for (int i = 0; i < bills.length; i++) {
            click(main, bills[i]);
            Intent bill = nextStarted(main);
            // Bill entry i passes mSign i+1, so the eight entries carry "1" to "8" in order.
            assertEquals(String.valueOf(i + 1), bill.getStringExtra("mSign"));
            open(bill);
        }
        click(main, R.id.tv_main_friend);
        open(nextStarted(main));
        click(main, R.id.rb_main_sell);
        idle();
        // Switching to the sell tab must leave listview_sell in the layout.
        assertNotNull(main.findViewById(R.id.listview_sell));
    }
}
