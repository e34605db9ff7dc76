/* Stand-in for the IM SDK's MsgService: messages and notifications are kept for their receiver. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    /**
     * resend is ignored; the real SDK uses it to mark a retry of a message that failed.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (NIMClient.class) {
            if (NIMClient.currentAccount == null) {
                return new InvocationFuture<Void>(null, 403);
            }
            message.setFromAccount(NIMClient.currentAccount);
            message.setTime(System.currentTimeMillis());
            NIMClient.messages.add(message);
        }
        return new InvocationFuture<Void>(null, 0);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        synchronized (NIMClient.class) {
            if (NIMClient.currentAccount == null) {
                return new InvocationFuture<Void>(null, 403);
            }
            notification.setFromAccount(NIMClient.currentAccount);
            notification.setTime(System.currentTimeMillis());
            // Kept even for a receiver who is offline, although the real SDK drops those when
            // sendToOnlineUserOnly is true.
            NIMClient.notifications.add(notification);
        }
        return new InvocationFuture<Void>(null, 0);
    }

    /** The text messages between the logged-in account and another one, oldest first. */
    public List<IMMessage> queryMessages(String account) {
        List<IMMessage> found = new ArrayList<IMMessage>();
        synchronized (NIMClient.class) {
            String me = NIMClient.currentAccount;
            for (IMMessage m : NIMClient.messages) {
                if ((m.getFromAccount().equals(me) && m.getSessionId().equals(account))
                        || (m.getFromAccount().equals(account) && m.getSessionId().equals(me))) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    /** The custom notifications sent to the logged-in account, oldest first. */
    public List<CustomNotification> queryCustomNotifications() {
        List<CustomNotification> found = new ArrayList<CustomNotification>();
        synchronized (NIMClient.class) {
            for (CustomNotification n : NIMClient.notifications) {
                if (n.getSessionId() != null && n.getSessionId().equals(NIMClient.currentAccount)) {
                    found.add(n);
                }
            }
        }
        return found;
    }
}
