/*
 * Stand-in for Luban's OnCompressListener: for each file, onStart and then onSuccess (the
 * compressed file, or the original when it was skipped) or onError; called on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
