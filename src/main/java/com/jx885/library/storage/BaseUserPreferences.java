/*
 * The signed-in user's name, phone and head picture, kept in the "user" file that the app's user
 * preferences fill.
 */
package com.jx885.library.storage;

import android.text.TextUtils;

import com.jx885.library.http.JpcyjlUserAction;

public abstract class BaseUserPreferences extends BasePreferences {

    /**
     * The class is abstract, so it keeps an anonymous instance of its own that is bound to the
     * "user" file. The static getters read that file whatever subclass filled it.
     */
    private static final BaseUserPreferences sBase = new BaseUserPreferences() {
        @Override
        protected String getFileName() {
            return "user";
        }
    };

    /**
     * Null becomes "", so getters return "" both for a value never set and for one cleared with
     * null. The three fields are saved as three separate writes.
     */
    protected static void setBaseUser(String name, String phone, String headpic) {
        sBase.setStringValue("name", name == null ? "" : name);
        sBase.setStringValue("phone", phone == null ? "" : phone);
        sBase.setStringValue("headpic", headpic == null ? "" : headpic);
    }

    public static String getName() {
        return sBase.getStringValue("name", "");
    }

    public static String getPhone() {
        return sBase.getStringValue("phone", "");
    }

    public static String getHead() {
        return sBase.getStringValue("headpic", "");
    }

    public static String getHeadUrl() {
        // An empty head picture returns "" without calling getPhotoHead. Otherwise the stored
        // value is passed to getPhotoHead.
        String head = getHead();
        return TextUtils.isEmpty(head) ? "" : JpcyjlUserAction.getPhotoHead(head);
    }
}
