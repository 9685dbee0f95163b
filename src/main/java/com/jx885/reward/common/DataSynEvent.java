/*
 * Event carrying an int status, and optionally an object, through BaseDataSynEvent. The codes here
 * cover user info (20, 21), awards (41 to 43) and graduation blessings (51).
 */
package com.jx885.reward.common;

import com.jx885.library.util.BaseDataSynEvent;

public class DataSynEvent extends BaseDataSynEvent {

    //更新用户信息
    public static final int USER_INFO_UPDATE = 20;
    //更新用户信息 -- indexPic
    public static final int USER_INFO_UPDATE_INDEXPIC = 21;
    public static final int AW_ADD_SUCC = 41;
    public static final int AW_REVIEW_ADD_SUCC = 42;
    public static final int AW_SHOW_HELP = 43;
    //更新毕业赠言
    public static final int GR_ADD_SUCC = 51;
    public DataSynEvent(int status) {
        super(status);
    }

    public DataSynEvent(int status, Object obj) {
        super(status, obj);
    }
}
