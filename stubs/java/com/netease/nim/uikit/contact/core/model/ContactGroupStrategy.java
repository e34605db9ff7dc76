/* Stand-in for the IM UI kit's ContactGroupStrategy: the groups (by letter) of a contact list, in order. */
package com.netease.nim.uikit.contact.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactGroupStrategy {
    private final Map<String, Integer> orders = new LinkedHashMap<String, Integer>();
    private final Map<String, String> titles = new LinkedHashMap<String, String>();

    public void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    public void addABC(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            add(String.valueOf(c), order, String.valueOf(c));
        }
    }
}
