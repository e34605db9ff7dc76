/*
 * Lets a user reset a password by phone number in two steps. The send-code listener checks the
 * number, starts a 60-second MyCountDownTimer that hides the send button, and posts a regcode
 * request. It keeps the number in userStr and the reply's message in msg. The reset listener then
 * requires the phone field to still equal userStr and the typed code to equal msg before it posts
 * a resetpass request and acts on the reply's rs value. Both requests are blocking POSTs of one
 * json_content form field, sent from the click handlers, so a reset can only succeed after a
 * send-code click.
 */
package com.fenlevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.UserInfo;
import com.fenlevan.utils.PhoneNumberValid;
import com.example.fenlevan.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 新密码设置界面
 */
public class NewPasswordActivity extends Activity {
    //页面控件
    private TextView back;
    private TextView send_verify_code;//发送验证码
    private EditText mUser;//用户名
    private EditText mPassword;//密码
    private EditText mCode;//验证码
    private EditText mNewPassword;//确认密码
    private SimpleDraweeView newPassword;//重置密码按钮
    private TextView mCountdown;//验证码倒数

    /**
     * Both are set only by the send-code listener, and msg only on a 200 reply. Before any
     * send-code click userStr is null, so inputUser.equals(userStr) is false and a reset attempt
     * ends with the "请输入正确的信息" toast.
     */
    private String msg, userStr;//msg --服务器返回的验证码   userStr --输入的电话号
    /**
     * Created on each accepted send-code click; its tick and finish callbacks switch the screen
     * between the countdown label and the send button.
     */
    private MyCountDownTimer mc;//倒数计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        // Replaces the thread's StrictMode policy with one that detects disk and network use and
        // only logs it; the click listeners below make their HTTP calls on this same thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // The layout must be set before init, because initView looks every control up with
        // findViewById.
        setContentView(R.layout.activity_newpassword);
        init();
    }

    /**
     * 初始化对象
     */
    private void init() {
        initView();
        // Must run after initView, since the listeners are attached to fields that initView fills;
        // in the reverse order the fields are still null.
        initClick();
    }

    /**
     * 点击事件
     */
    private void initClick() {
        back.setOnClickListener(mBackClickListener);
        send_verify_code.setOnClickListener(mSendCodeClickListener);
        newPassword.setOnClickListener(mNewPasswordClickListener);
    }

    /**
     * 绑定控件
     */
    private void initView() {
        back = (TextView) findViewById(R.id.tv_back_newpassword);
        send_verify_code = (TextView) findViewById(R.id.tv_newpassword_code);
        mUser = (EditText) findViewById(R.id.et_newpassword_user);
        mPassword = (EditText) findViewById(R.id.et_newpassword_login_password);
        mCode = (EditText) findViewById(R.id.et_newpassword_login_code);
        mNewPassword = (EditText) findViewById(R.id.et_newpassword_login_newpassword);
        newPassword = (SimpleDraweeView) findViewById(R.id.bt_resetpass);
        mCountdown = (TextView) findViewById(R.id.tv_newpassword_countdown);
    }

    /**
     * 返回按钮监听
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * 获取验证码监听
     */
    private View.OnClickListener mSendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HttpPost httpPost = new HttpPost("http://server.example/app/data.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            userStr = mUser.getText().toString();//获取手机号码
            // An empty field is reported before validation, so PhoneNumberValid is never called
            // with an empty string.
            if (userStr.equals("")) {//如果手机号码是空的,弹出如下字样
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                Boolean isUserBoolean = PhoneNumberValid.isPhoneNumberValid(userStr);//判断输入的手机号是否合法
                //如果手机号合法请求服务器生成验证码
                if (isUserBoolean) {
                    // 60000 ms with 1000 ms ticks gives roughly one label update per second. The
                    // send button is hidden here and comes back only in onFinish, so the countdown
                    // runs even if the request below fails.
                    mc = new MyCountDownTimer(60000, 1000);
                    mc.start();
                    send_verify_code.setVisibility(View.GONE);
                    mCountdown.setVisibility(View.VISIBLE);
                    // The payload is built by concatenation, so the JSON holds the number exactly
                    // as typed. For example, 13800000000 gives
                    // {"m":"user","c":"regcode","cell":"13800000000"}.
                    params.add(new BasicNameValuePair("json_content", "{\"m\":\"user\",\"c\":\"regcode\",\"cell\":\"" + userStr + "\"}"));
                    Log.e("params", "" + params);
                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                        // Blocks until the server answers. Any status other than 200 leaves msg
                        // unchanged and shows no toast.
                        HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            String result = EntityUtils.toString(httpResponse.getEntity());
                            UserInfo info = UserInfo.parseData(result);
                            // Stores the code that the reset listener later compares with the
                            // typed code.
                            msg = info.getMsg();//验证码
                            Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();//结果
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {//手机号格式不正确
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };
    /**
     * 重置密码监听
     */
    private View.OnClickListener mNewPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HttpPost httpPost = new HttpPost("http://server.example/app/data.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String inputUser = mUser.getText().toString();//获取用户输入的用户名
            String passwordStr = mPassword.getText().toString();//获取第一次输入的密码
            String newPasswordStr = mNewPassword.getText().toString();//获取确认密码
            String codeStr = mCode.getText().toString();//获取验证码
            // The checks run in a fixed order: phone empty, password empty, phone matches userStr,
            // code empty, passwords equal, code equals msg. Only the first failing check shows a
            // toast. For example, with matching phones, a filled code and different passwords,
            // "两次输入的密码不一致" appears and no request is sent.
            if (inputUser.equals("")) {//手机号为空
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (passwordStr.equals("")) {//密码为空
                Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (inputUser.equals(userStr)) {//输入的手机号与获取验证码的手机号一致
                if (codeStr.equals("")) {//验证码为空
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if (passwordStr.equals(newPasswordStr)) { //如果两边输入的密码一致
                        if (codeStr.equals(msg)) {//服务器返回的验证码和输入的验证码一致
                            // JSONObject.quote escapes the password and adds its surrounding
                            // quotes. cell reuses userStr, which equals the phone field at this
                            // point.
                            params.add(new BasicNameValuePair("json_content", "{\"m\":\"user\",\"c\":\"resetpass\",\"cell\":\"" + userStr + "\", " +
                                    "\"password\":" + JSONObject.quote(newPasswordStr) + "}"));
                            try {
                                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                                HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                                // A status other than 200 ends the click silently.
                                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                    String result = EntityUtils.toString(httpResponse.getEntity());
                                    String rs = UserInfo.parseData(result).getRs();
                                    Log.e("rs", "" + rs);
                                    Toast toast = null;
                                    // Only "1", "0", "2", "3" and "4" have a message; any other rs
                                    // value shows nothing.
                                    if (rs.equals("1")) {
                                        toast = Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        // The Handler belongs to the current thread's looper, and
                                        // the 1500 ms delay keeps the success toast on screen
                                        // briefly before the activity closes.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                NewPasswordActivity.this.finish();
                                            }
                                        }, 1500);
                                    } else if (rs.equals("0")) {
                                        toast = Toast.makeText(getApplicationContext(), "输入有误，请重试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    } else if (rs.equals("2")) {
                                        toast = Toast.makeText(getApplicationContext(), "数据库写入失败！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    } else if (rs.equals("3")) {
                                        toast = Toast.makeText(getApplicationContext(), "手机未注册！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    } else if (rs.equals("4")) {
                                        toast = Toast.makeText(getApplicationContext(), "保存IM名字失败！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "验证码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {//输入的手机号与获取验证码的手机号不一致
                Toast.makeText(getApplicationContext(), "请输入正确的信息", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 重写的计时器。实现60秒倒计时刷新控件
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * An inner, non-static class, so its callbacks can reach the activity's send_verify_code
         * and mCountdown views.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the send button with a resend label, so the user can start another regcode
            // request.
            send_verify_code.setVisibility(View.VISIBLE);
            mCountdown.setVisibility(View.GONE);
            send_verify_code.setText("重新发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");
            // Integer division drops the milliseconds; for example, 59400 ms remaining shows
            // "(59)秒后重新发送".
            mCountdown.setText("(" + millisUntilFinished / 1000 + ")秒后重新发送");
        }
    }
}
