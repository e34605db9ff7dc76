/* Stand-in for the IM SDK's AuthService: login records the account, logout ends the session. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class AuthService {

    /**
     * Token is never checked here; the real SDK verifies account and token with its server.
     */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return new AbortableFuture<LoginInfo>(null, 302);
        }
        synchronized (NIMClient.class) {
            if (!NIMClient.profiles.containsKey(info.getAccount())) {
                NIMClient.profiles.put(info.getAccount(), new NimUserInfo(info.getAccount()));
            }
            NIMClient.loggedIn.add(info.getAccount());
            NIMClient.currentAccount = info.getAccount();
        }
        return new AbortableFuture<LoginInfo>(info, 0);
    }

    public void logout() {
        NIMClient.currentAccount = null;
    }
}
