// Stand-in for the RootTools library, which no registry serves: only the root check the app calls.
package com.stericson.RootTools;

import java.io.File;

public class RootTools {

    private static final String[] SU_FOLDERS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/",
            "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    /**
     * True when an su binary lies in one of the usual Android system folders.
     */
    public static boolean isRootAvailable() {
        for (String folder : SU_FOLDERS) {
            if (new File(folder + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
