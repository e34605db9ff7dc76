/* Stand-in for the IM UI kit's ContactsCustomization: extra rows of a contact list (the app adds none). */
package com.netease.nim.uikit.contact;

public interface ContactsCustomization {
}
