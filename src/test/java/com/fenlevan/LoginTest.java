/*
 * Drives the register, password-reset and login screens through their widgets. Results are checked
 * by sending the login request directly, or by reading the store, toasts and shared preferences.
 * Verification codes are read back from store().codes, so the tests can type the code the server
 * issued.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.fenlevan.R;
import com.fenlevan.activity.LoginActivity;
import com.fenlevan.activity.MainActivity;
import com.fenlevan.activity.NewPasswordActivity;
import com.fenlevan.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LoginTest extends TestSupport {

    /**
     * Builds the JSON by plain concatenation, so cell and password must not contain quote
     * characters; the tests treat rs "1" as accepted and "0" as refused.
     */
    private static String login(String cell, String password) {
        return post("{\"m\":\"user\",\"c\":\"login\",\"cell\":\"" + cell + "\",\"password\":\"" + password + "\"}")
                .get("rs").getAsString();
    }

    @Test
    public void registerCreatesTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_register);
        Intent intent = nextStarted(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.et_register_login_user, "13900000001");
        click(register, R.id.tv_register_code);
        assertEquals("验证码已发送", toast());
        // Types the code the server stored for this number.
        type(register, R.id.et_register_login_code, store().codes.get("13900000001"));
        type(register, R.id.et_register_login_password, "secret");
        click(register, R.id.bt_register);
        assertEquals("1", login("13900000001", "secret"));
        // The finish is checked only after two simulated seconds on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerRefusesWrongCodeTakenNumberAndInvalidNumber() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A five-digit number gets no code stored, so the request is stopped before it reaches the
        // server.
        type(register, R.id.et_register_login_user, "12345");
        click(register, R.id.tv_register_code);
        assertNull(store().codes.get("12345"));

        type(register, R.id.et_register_login_user, "13900000002");
        click(register, R.id.tv_register_code);
        // A wrong code is refused with a toast and no user is created.
        type(register, R.id.et_register_login_code, "wrong");
        type(register, R.id.et_register_login_password, "secret");
        click(register, R.id.bt_register);
        assertEquals("验证码有误，请重新输入", toast());
        assertFalse(store().users.containsKey("13900000002"));

        // logIn leaves this number as an existing account, so registering it again hits the
        // taken-number toast.
        logIn("13900000003");
        type(register, R.id.et_register_login_user, "13900000003");
        click(register, R.id.tv_register_code);
        type(register, R.id.et_register_login_code, store().codes.get("13900000003"));
        click(register, R.id.bt_register);
        assertEquals("该号码已被注册！", toast());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        logIn("13900000004");
        NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
        type(reset, R.id.et_newpassword_user, "13900000004");
        click(reset, R.id.tv_newpassword_code);
        assertEquals("验证码已发送", toast());
        type(reset, R.id.et_newpassword_login_code, store().codes.get("13900000004"));
        type(reset, R.id.et_newpassword_login_password, "new1");
        type(reset, R.id.et_newpassword_login_newpassword, "new2");
        click(reset, R.id.bt_resetpass);
        // Mismatched new passwords stop the reset, and the old password "pw" still logs in.
        assertEquals("两次输入的密码不一致", toast());
        assertEquals("1", login("13900000004", "pw"));

        // Once both fields match, the reset goes through: "new1" is accepted and "pw" is refused.
        type(reset, R.id.et_newpassword_login_newpassword, "new1");
        click(reset, R.id.bt_resetpass);
        assertEquals("1", login("13900000004", "new1"));
        assertEquals("0", login("13900000004", "pw"));
    }

    @Test
    public void loginOpensTheHomeScreen() {
        // The imid returned here is later compared with the one login stores in preferences.
        String imid = logIn("13900000005");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_user, "13900000005");
        type(login, R.id.et_login_password, "bad");
        click(login, R.id.bt_login);
        idle();
        assertEquals("手机号或密码错误", toast());
        // A wrong password shows the error toast and starts no activity.
        assertNull(nextStarted(login));

        type(login, R.id.et_login_password, "pw");
        click(login, R.id.bt_login);
        idle();
        // A successful login starts MainActivity, carrying the cell and password as extras.
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13900000005", main.getStringExtra("mCell"));
        assertEquals("pw", main.getStringExtra("mPassword"));
        Context context = RuntimeEnvironment.getApplication();
        // The phone number is stored under userName in userInfo, and the imid under imid in the
        // imid preferences.
        assertEquals("13900000005", context.getSharedPreferences("userInfo", 0).getString("userName", null));
        assertEquals(imid, context.getSharedPreferences("imid", 0).getString("imid", null));
        assertTrue(login.isFinishing());
    }
}
