/* Stand-in for the IM UI kit's StorageUtil: a writable path in the temp folder. */
package com.netease.nim.uikit.common.util.storage;

import java.io.File;

public class StorageUtil {

    /**
     * type is ignored, unlike in the kit.
     */
    public static String getWritePath(String fileName, StorageType type) {
        return new File(System.getProperty("java.io.tmpdir"), fileName).getPath();
    }
}
