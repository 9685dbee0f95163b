/*
 * Holds a lazily created singleton through the holder idiom, while the static getMMKV opens the
 * MMKV store with id mmkvAxjk without going through that instance.
 */
package com.jx885.reward.utils;

import com.tencent.mmkv.MMKV;

public class MmkvUtil {

    private static class SingletonHolder {
        private static final MmkvUtil INSTANCE = new MmkvUtil();
    }

    private MmkvUtil() {
    }

    public final static MmkvUtil getInstance() {
        return MmkvUtil.SingletonHolder.INSTANCE;
    }

    private MMKV mmkv;

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID("mmkvAxjk");
    }
}
