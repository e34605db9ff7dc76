/* Stand-in for the IM SDK's UserService: profiles kept in memory. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserService {

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> infos = new ArrayList<NimUserInfo>();
        if (accounts != null) {
            synchronized (NIMClient.class) {
                for (String account : accounts) {
                    infos.add(NIMClient.profileOf(account));
                }
            }
        }
        return new InvocationFuture<List<NimUserInfo>>(infos, 0);
    }

    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        NimUserInfo info = NIMClient.profiles.get(NIMClient.currentAccount);
        if (info == null) {
            return new InvocationFuture<Void>(null, 403);
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            String value = field.getValue() == null ? null : field.getValue().toString();
            // Every field but AVATAR overwrites the name here; the real SDK stores each field of
            // the enum separately.
            if (field.getKey() == UserInfoFieldEnum.AVATAR) {
                info.setAvatar(value);
            } else {
                info.setName(value);
            }
        }
        return new InvocationFuture<Void>(null, 0);
    }
}
