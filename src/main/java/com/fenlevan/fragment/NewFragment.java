/*
 * Shows the user's profile page: the phone number and name passed in the launching intent, plus an
 * avatar loaded from NIM for the account saved under "imid". onViewCreated binds views and
 * listeners every time, but it reads the intent and preferences and makes the first avatar fetch
 * only once per instance, guarded by isLoad. onResume repeats the avatar fetch, so a change made
 * in UserIconActivity shows on return. Renaming posts a JSON edit request through HttpPostUtil; on
 * success it updates the label, mName and the saved name. The exit button logs out of NIM and
 * returns to LoginActivity, and the other rows each open their own activity.
 */
package com.fenlevan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.activity.CloudStorageActivity;
import com.fenlevan.activity.CollectActivity;
import com.fenlevan.activity.LoginActivity;
import com.fenlevan.activity.NewSampleActivity;
import com.fenlevan.activity.SampleListActivity;
import com.fenlevan.activity.SamplePinkActivity;
import com.fenlevan.activity.SampleSendActivity;
import com.fenlevan.activity.UserIconActivity;
import com.fenlevan.bean.UserInfo;
import com.fenlevan.utils.ActivityUtil;
import com.fenlevan.utils.HttpPostUtil;
import com.example.fenlevan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// 个人主页
public class NewFragment extends BaseFragment {
    private TextView tv_exit;           //退出帐号按钮
    private SimpleDraweeView user;      //用户头像
    private TextView username;          //用户姓名
    /**
     * Preferences file "userIcon"; it holds the nickname under "userName", which is written after
     * a successful rename.
     */
    private SharedPreferences mSharedPreferences;   //保存用户名
    private Uri uri;
    private TextView userid;            //用户ID
    /**
     * Phone number read from the intent extra mCell; it is shown as the user id and, with
     * mPassword, goes into the rename request.
     */
    private String userStr;
    private String mName;
    private String mPassword;
    /**
     * Raw response of the last rename request, parsed with UserInfo.parseData.
     */
    private String result;
    private HttpPostUtil httpPostUtil = new HttpPostUtil();
    private LinearLayout ll_single_sample; //我的样品
    private LinearLayout ll_single_replace; //我的代换
    private LinearLayout ll_single_send; //我的寄件
    private LinearLayout ll_single_picking; //我的取件
    private LinearLayout ll_single_cloud; //云存储
    private LinearLayout ll_single_collect; //收藏

    private String avatar;
    /**
     * NIM account read from the "imid" preferences in onViewCreated; onResume reads it too and
     * relies on onViewCreated having run first in the fragment lifecycle.
     */
    private String account;

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<String> accounts = new ArrayList<>();
        // A single-account request, so the callback takes entry 0 as this user's profile.
        accounts.add(account);

        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        NimUserInfo nimUserInfo = nimUserInfos.get(0);
                        avatar = nimUserInfo.getAvatar();
                        // A null avatar falls back to the default drawable, set as the background;
                        // a non-null string is parsed as a URI and loaded by the Fresco view.
                        if (avatar != null) {
                            user.setImageURI(Uri.parse(avatar));
                        } else {
                            user.setBackgroundResource(R.drawable.avatar_def);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure only the default avatar is set; an exception leaves the view
                        // as it was.
                        user.setBackgroundResource(R.drawable.avatar_def);
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSharedPreferences = getActivity().getSharedPreferences("userIcon", Context.MODE_PRIVATE);
        // init runs on every view creation so new views get their listeners, while the block below
        // runs once per instance because isLoad stays true afterwards.
        init(view);
        if (!isLoad){
            // The saved nickname set here is overwritten two lines later by mName from the intent.
            username.setText(mSharedPreferences.getString("userName", "点击设置用户名"));
            Intent intent = getActivity().getIntent();
            userStr = intent.getStringExtra("mCell");
            mName = intent.getStringExtra("mName");
            mPassword = intent.getStringExtra("mPassword");
            // The account comes from the "imid" preferences, not from the intent.
            account = getActivity().getSharedPreferences("imid", Context.MODE_PRIVATE).getString("imid","");
            userid.setText(userStr);
            username.setText(mName);
            ArrayList<String> accounts = new ArrayList<>();
            accounts.add(account);
            // Same fetch as in onResume, so on first display the avatar is requested twice: once
            // here and once when the fragment resumes.
            NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> nimUserInfos) {
                            NimUserInfo nimUserInfo = nimUserInfos.get(0);
                            avatar = nimUserInfo.getAvatar();
                            if (avatar != null) {
                                user.setImageURI(Uri.parse(avatar));
                            } else {
                                user.setBackgroundResource(R.drawable.avatar_def);
                            }
                            Log.e("123", String.valueOf(avatar));
                        }

                        @Override
                        public void onFailed(int code) {
                            user.setBackgroundResource(R.drawable.avatar_def);
                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
            // Set after the first load so that later view re-creations skip re-reading the intent
            // and re-fetching here.
            isLoad = true;
        }
    }

    /**
     * Instance field, so it resets only when a new fragment object is created.
     */
    private boolean isLoad = false;

    private void init(View view) {
        // 初始化控件，并设置监听器等
        initView(view);
        initClick();
    }


    private void initView(View view) {
        tv_exit = (TextView) view.findViewById(R.id.tv_exit);
        user = (SimpleDraweeView) view.findViewById(R.id.user);
        username = (TextView) view.findViewById(R.id.username);
        userid = (TextView) view.findViewById(R.id.userid);

        ll_single_sample = (LinearLayout) view.findViewById(R.id.ll_single_sample);
        ll_single_replace = (LinearLayout) view.findViewById(R.id.ll_single_replace);
        ll_single_send = (LinearLayout) view.findViewById(R.id.ll_single_send);
        ll_single_picking = (LinearLayout) view.findViewById(R.id.ll_single_picking);
        ll_single_cloud = (LinearLayout) view.findViewById(R.id.ll_single_cloud);
        ll_single_collect = (LinearLayout) view.findViewById(R.id.ll_single_collect);
    }

    /**
     * The listener fields are initialized with the object, before any view exists, so they are
     * already non-null here.
     */
    private void initClick() {
        tv_exit.setOnClickListener(mExitClickListener);
        user.setOnClickListener(mUserPicClickListener);
        username.setOnClickListener(mUserNameClickListener);
        ll_single_sample.setOnClickListener(mySampleClickListener);
        ll_single_replace.setOnClickListener(myReplaceClickListener);
        ll_single_send.setOnClickListener(mySendClickListener);
        ll_single_picking.setOnClickListener(myPinkClickListener);
        ll_single_cloud.setOnClickListener(myCloudClickListener);
        ll_single_collect.setOnClickListener(myCollectClickListener);
    }

    @Override
    public int getChildLay() {
        return R.layout.fragment_new;
    }

    /**
     * 退出按钮事件监听
     */
    private View.OnClickListener mExitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logout happens only after the user confirms; 取消 just closes the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("退出帐号");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NIMClient.getService(AuthService.class).logout();
                    ActivityUtil.GoActivity(getActivity(), LoginActivity.class);
                    // Finishing the host activity removes this page from the back stack, so Back
                    // from the login screen does not return here.
                    getActivity().finish();
                }
            });
            dialog.show();
        }
    };

    /**
     * 用户头像事件监听
     */
    private View.OnClickListener mUserPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转到头像设置
            ActivityUtil.GoActivity(getActivity(), UserIconActivity.class);
        }
    };

    /**
     * 用户名事件监听
     */
    private View.OnClickListener mUserNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            showChooseNameDialog();
        }
    };

    protected void showChooseNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_username, null);
        builder.setView(contentView);
        // Final so the positive-button callback can read the text when the dialog is confirmed.
        final EditText usernameEt = (EditText) contentView.findViewById(R.id.et_username_dialog);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String usernameStr = usernameEt.getText().toString();
                // Only a completely empty string is rejected; a name of only spaces passes and is
                // sent as it is.
                if (usernameStr.equals("")){
                    Toast mistake_toast = Toast.makeText(getActivity(), "没有输入昵称，请重新填写", Toast.LENGTH_SHORT);
                    mistake_toast.show();
                }else {
                    // 昵称经 JSON 转义后再拼入请求体
                    result = httpPostUtil.httpPost("{\"m\":\"user\",\"c\":\"edit\",\"cell\":\"" + userStr + "\",\"name\":" + JSONObject.quote(usernameStr) + ",\"password\":\"" + mPassword + "\"}",getActivity());
                    // Success means an rs value of exactly "1"; any other value shows the failure
                    // toast and leaves the name unchanged.
                    if (UserInfo.parseData(result).getRs().equals("1")){
                        mName = usernameStr;
                        username.setText(usernameStr);
                        // commit writes synchronously, so the new nickname is stored before the
                        // success toast appears.
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putString("userName", usernameStr);
                        edit.commit();
                        Toast success_toast = Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT);
                        success_toast.show();
                    }else {
                        Toast fail_toast = Toast.makeText(getActivity(), "设置失败，请重试", Toast.LENGTH_SHORT);
                        fail_toast.show();
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * 我的样品事件监听
     */
    private View.OnClickListener mySampleClickListener = new View.OnClickListener() {
        // Each row listener only starts its screen through ActivityUtil.GoActivity and passes
        // nothing but the target class.
        @Override
        public void onClick(View v) {
            //跳转到我的样品
            ActivityUtil.GoActivity(getActivity(), SampleListActivity.class);
        }
    };

    /**
     * 我的寄件事件监听
     */
    private View.OnClickListener mySendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.GoActivity(getActivity(), SampleSendActivity.class);
        }
    };
    /**
     * 我的取件事件监听
     */
    private View.OnClickListener myPinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.GoActivity(getActivity(), SamplePinkActivity.class);
        }
    };
    /**
     * 我的代换事件监听
     */
    private View.OnClickListener myReplaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ll_single_replace is wired to NewSampleActivity, while the 我的样品 row opens
            // SampleListActivity.
            ActivityUtil.GoActivity(getActivity(), NewSampleActivity.class);
        }
    };
    /**
     * 我的云存储事件监听
     */
    private View.OnClickListener myCloudClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.GoActivity(getActivity(), CloudStorageActivity.class);
        }
    };
    /**
     * 收藏事件监听
     */
    private View.OnClickListener myCollectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.GoActivity(getActivity(), CollectActivity.class);
        }
    };

}
