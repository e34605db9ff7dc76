/*
 * Signs a user in with two steps: an HTTP POST of the phone number and password to the app's
 * server, then a login to the NetEase IM service using the imid and token from that reply.
 * MainActivity opens only when both steps succeed, with the phone number, name and password passed
 * as extras, and this screen then finishes. The phone number and imid go into the private
 * "userInfo" and "imid" preference files before the IM login starts, so they stay stored even when
 * that second step fails.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.UserInfo;
import com.fenlevan.imactivityutil.Preferences;
import com.fenlevan.utils.ActivityUtil;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONObject;

/**
 * 登录界面（启动界面）
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText mUser, mPassword;
    private HttpPostUtil httpPostUtil = new HttpPostUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getActionBar().hide();
        // This replacement policy only logs disk and network access on the main thread, which lets
        // login() call httpPost synchronously on the UI thread; under the platform's default
        // policy, network access on this thread would throw.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());//主线程的磁盘和网络操作只记录日志
        mUser = (EditText) findViewById(R.id.et_login_user);
        mPassword = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_register:
                ActivityUtil.GoActivity(this, RegisterActivity.class);
                break;
            case R.id.tv_login_forget:
                ActivityUtil.GoActivity(this, NewPasswordActivity.class);
                break;
            case R.id.bt_login:
                login();
                break;
        }
    }

    private void login() {
        final String cell = mUser.getText().toString();
        final String password = mPassword.getText().toString();
        // Empty fields stop the method before any request is made; input made only of spaces is
        // not trimmed, so it passes this check.
        if (cell.equals("") || password.equals("")) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // JSONObject.quote adds the surrounding quotes and escapes quote and backslash characters,
        // so a password typed as a"b is sent as "a\"b" and the body stays well-formed JSON.
        String result = httpPostUtil.httpPost("{\"m\":\"user\",\"c\":\"login\",\"cell\":" + JSONObject.quote(cell)
                + ",\"password\":" + JSONObject.quote(password) + "}", this);
        // An empty reply is never parsed and counts as a failure, and so does any reply whose rs
        // is not exactly the string "1"; both cases show the same message.
        final UserInfo userInfo = result.equals("") ? null : UserInfo.parseData(result);
        if (userInfo == null || !"1".equals(userInfo.getRs())) {
            Toast.makeText(this, "手机号或密码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // commit() writes synchronously, so both values are stored before the IM login call below
        // is made.
        getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userName", cell).commit();
        getSharedPreferences("imid", Context.MODE_PRIVATE).edit().putString("imid", userInfo.getImid()).commit();
        // The IM login is asynchronous: this method returns at once, and one of the three
        // callbacks below later decides whether the screen moves on.
        NIMClient.getService(AuthService.class).login(new LoginInfo(userInfo.getImid(), userInfo.getToken()))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // The saved account is the one the IM SDK hands back in its LoginInfo, not
                        // the text typed into the phone field.
                        Preferences.saveUserAccount(param.getAccount());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("mCell", cell);
                        intent.putExtra("mName", userInfo.getName());
                        intent.putExtra("mPassword", password);
                        startActivity(intent);
                        // Finishing takes the login screen off the back stack, so pressing Back in
                        // MainActivity does not return here.
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // The SDK's failure code is appended to the message unchanged.
                        Toast.makeText(LoginActivity.this, "登录失败：" + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
