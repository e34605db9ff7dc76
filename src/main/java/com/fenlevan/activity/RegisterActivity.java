/*
 * Registers a phone number in two steps against one HTTP endpoint: a send-code request and a
 * registration request. Each is sent as a json_content form field and executed synchronously on
 * the UI thread. The send-code click remembers the phone number in userStr and the server's reply
 * in msg. The register click proceeds only when the phone field still equals userStr and the typed
 * code equals msg. A 60-second MyCountDownTimer hides the send button while a code is pending, and
 * a successful registration stores the returned IM id and token and closes the screen two seconds
 * later.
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
import com.fenlevan.utils.StringArrayUtil;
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
 * 注册界面
 *
 */
public class RegisterActivity extends Activity {
    /**
     * userStr and msg are set by the send-code click and read by the register click, so a code
     * must be requested first; imId and token are filled only on success.
     */
    private String userStr, msg, imId, token;
    private TextView back, send_verify_code, mCountdown;
    private EditText mUser, mPassword, mCode;
    private SimpleDraweeView register;
    private MyCountDownTimer mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getActionBar().hide();
        // Replaces the thread policy with one that only logs; the blocking HttpClient calls in the
        // click listeners run on this thread and would otherwise be refused by Android's default
        // policy.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());//主线程的磁盘和网络操作只记录日志
        init();
    }

    private void init() {
        initView();
        initClick();
    }

    /**
     * 添加监听事件
     */
    private void initClick() {
        back.setOnClickListener(mBackClickListener);
        send_verify_code.setOnClickListener(mSendCodeClickListener);
        register.setOnClickListener(mRegisterClickListener);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        back = (TextView) findViewById(R.id.tv_back_register);
        send_verify_code = (TextView) findViewById(R.id.tv_register_code);
        mUser = (EditText) findViewById(R.id.et_register_login_user);
        mPassword = (EditText) findViewById(R.id.et_register_login_password);
        mCode = (EditText) findViewById(R.id.et_register_login_code);
        register = (SimpleDraweeView) findViewById(R.id.bt_register);
        mCountdown = (TextView) findViewById(R.id.tv_register_countdown);
    }

    /**
     * Counts down while a code is pending; onFinish swaps the countdown label back for the send
     * link with a resend text.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            send_verify_code.setVisibility(View.VISIBLE);
            mCountdown.setVisibility(View.GONE);
            send_verify_code.setText("重新发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");
            // Integer division truncates, so 59400 ms left shows as 59 seconds.
            mCountdown.setText("(" + millisUntilFinished / 1000 + ")秒后重新发送");
        }

    }

    /**
     * 返回时的监听事件
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * 发送手机验证码
     */
    private View.OnClickListener mSendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HttpPost httpPost = new HttpPost("http://app.example/api/data.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Saved before validation; the register click later compares the phone field against
            // this value.
            userStr = mUser.getText().toString();
            if (userStr.equals("")) {
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                Boolean isUserBoolean = PhoneNumberValid.isPhoneNumberValid(userStr);
                if (isUserBoolean) {
                    // The timer starts and the link hides before the request is sent, so the
                    // countdown runs whatever the request's outcome.
                    mc = new MyCountDownTimer(60000, 1000);
                    mc.start();
                    send_verify_code.setVisibility(View.GONE);
                    mCountdown.setVisibility(View.VISIBLE);
                    // The phone number goes into the JSON text exactly as typed, after passing
                    // PhoneNumberValid.
                    params.add(new BasicNameValuePair("json_content", "{\"m\":\"user\",\"c\":\"regcode\",\"cell\":\"" + userStr + "\"}"));

                    Log.e("发送验证码params", "" + params);
                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                        // Executes synchronously; a non-200 status shows nothing, and network
                        // errors are only printed.
                        HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            String result = EntityUtils.toString(httpResponse.getEntity());
                            // The reply's msg is kept as the expected code that the register click
                            // compares with the user's input.
                            msg = UserInfo.parseData(result).getMsg();
                            Log.e("msg", "" + msg);
                            Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    /**
     * 注册
     */
    private View.OnClickListener mRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HttpPost httpPost = new HttpPost("http://app.example/api/data.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String passwordStr = mPassword.getText().toString();
            String codeStr = mCode.getText().toString();
            String inputUser = mUser.getText().toString();
            if (inputUser.equals("")) {
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();

            } else if (inputUser.equals(userStr)) {
                if (codeStr.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (codeStr.equals(msg)) {
                    if (passwordStr.equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        // JSONObject.quote wraps the password in quotes and escapes characters
                        // such as quote or backslash, keeping the JSON valid; cell is inserted
                        // raw, as in the send-code request.
                        params.add(new BasicNameValuePair("json_content", "{\"m\":\"user\",\"c\":\"reg\",\"cell\":\"" + userStr + "\", \"password\":" + JSONObject.quote(passwordStr) + "}"));

                        try {
                            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                String result = EntityUtils.toString(httpResponse.getEntity());
                                Log.e("result", result);
                                // Success is tested on the raw rs value, while the failure codes
                                // are tested on the string StringArrayUtil.getJsonString makes
                                // from it; any other value shows nothing.
                                String newRs = UserInfo.parseData(result).getRs();
                                String rs = StringArrayUtil.getJsonString(newRs);
                                //注册成功后2秒返回上一界面
                                if (newRs.equals("1")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "注册成功！2秒后返回！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    // imId and token are kept only in fields of this activity,
                                    // which closes shortly afterwards.
                                    imId = UserInfo.parseData(result).getImid();
                                    Log.e("imid", "" + imId);
                                    token = UserInfo.parseData(result).getToken();
                                    Handler delayStartLoadingHandler = new Handler();
                                    // The Handler is created on the UI thread, so finish runs
                                    // there after 2000 ms, leaving time to read the toast.
                                    delayStartLoadingHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 2000);
                                } else if (rs.equals("3")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "该号码已被注册！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (rs.equals("0")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "用户名错误或密码为空", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (rs.equals("2")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "注册用户失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (rs.equals("4")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "注册云信账户失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (rs.equals("5")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "获取云信ID失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请输入正确的信息", Toast.LENGTH_SHORT).show();
            }

        }
    };
}
