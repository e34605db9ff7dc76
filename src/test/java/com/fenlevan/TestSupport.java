package com.fenlevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevan.imactivityutil.Preferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

/** Starts the stand-in server and plays the parts of the host that a user's run needs. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    protected static Store store() {
        return StandInServer.store;
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A call to the stand-in's data.php, as the app makes it. */
    protected static JsonObject post(String json) {
        return store().data(JsonParser.parseString(json).getAsJsonObject());
    }

    /** A registered account, logged in on this device as LoginActivity leaves it. */
    protected static String logIn(String cell) {
        post("{\"m\":\"user\",\"c\":\"reg\",\"cell\":\"" + cell + "\",\"password\":\"pw\"}");
        Store.User user = store().users.get(cell);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userName", cell).commit();
        context.getSharedPreferences("imid", Context.MODE_PRIVATE).edit().putString("imid", user.imid).commit();
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.imid, user.token));
        Preferences.saveUserAccount(user.imid);
        return user.imid;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every text the view tree shows. */
    protected static String screen(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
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
