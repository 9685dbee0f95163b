/*
 * Holds the two external-storage permissions, read and write, in one array.
 */
package com.jx885.library.util;

import android.Manifest;

public class PermissionHelper {

    public static final String[] _STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
