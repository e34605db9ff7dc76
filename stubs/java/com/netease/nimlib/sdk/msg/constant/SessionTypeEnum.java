/* Stand-in for the IM SDK's SessionTypeEnum. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    /**
     * Only P2P here; the SDK's enum also has Team and other session types.
     */
    P2P
}
