/* Stand-in for the IM SDK's FriendService: every other account that has logged in is a friend. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.NIMClient;

import java.util.ArrayList;
import java.util.List;

public class FriendService {

    public List<String> getFriendAccounts() {
        List<String> friends = new ArrayList<String>();
        synchronized (NIMClient.class) {
            for (String account : NIMClient.loggedIn) {
                if (!account.equals(NIMClient.currentAccount)) {
                    friends.add(account);
                }
            }
        }
        return friends;
    }
}
