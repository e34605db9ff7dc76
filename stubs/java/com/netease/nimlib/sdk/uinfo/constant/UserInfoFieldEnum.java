/* Stand-in for the IM SDK's UserInfoFieldEnum: the profile fields that can be updated. */
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    /**
     * Only two fields here; the SDK's enum also has SIGNATURE, GENDER and others.
     */
    Name,
    AVATAR
}
