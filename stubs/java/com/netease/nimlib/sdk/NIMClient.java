/*
 * Stand-in for the NetEase IM SDK (an IM and sign-in service; not rebuilt here): a plain in-process
 * service. It keeps who has logged in during this run (every other such account counts as a friend),
 * their profiles, and the text messages and custom notifications sent to each account; callbacks
 * are posted to the main looper.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /** The account logged in on this device, or null. */
    public static String currentAccount;
    /** Every account the service knows, with its profile. */
    public static final Map<String, NimUserInfo> profiles = new LinkedHashMap<String, NimUserInfo>();
    /** Every account that has logged in during this run. */
    public static final Set<String> loggedIn = new LinkedHashSet<String>();
    public static final List<IMMessage> messages = new ArrayList<IMMessage>();
    public static final List<CustomNotification> notifications = new ArrayList<CustomNotification>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static NimUserInfo profileOf(String account) {
        NimUserInfo info = profiles.get(account);
        return info != null ? info : new NimUserInfo(account);
    }
}
