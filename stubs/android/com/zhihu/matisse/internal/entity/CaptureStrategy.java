/*
 * Stand-in for Matisse's CaptureStrategy (public storage flag, FileProvider authority). The
 * stand-in offers no camera capture, so the values are not used.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
