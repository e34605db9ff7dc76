/* Stand-in for the IM UI kit's StorageType. */
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_TEMP
}
