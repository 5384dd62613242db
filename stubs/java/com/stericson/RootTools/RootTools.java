/*
 * Stand-in for RootTools' com.stericson.RootTools.RootTools: tells whether the device is rooted,
 * that is whether an `su` binary is present in one of the device's system folders. A machine
 * without those folders is an unrooted device.
 */
package com.stericson.RootTools;

import java.io.File;

public final class RootTools {

    private static final String[] SU_FOLDERS = {"/system/bin", "/system/xbin", "/sbin"};

    private RootTools() {
    }

    public static boolean isRootAvailable() {
        for (String folder : SU_FOLDERS) {
            if (new File(folder, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
