/*
 * What a shared link is about; the title is sent along with the share as its custom flag.
 */
package com.jx885.library.util;

public enum EnumShareFlag {
    ARTICLE("文章"),
    AW("奖状"),
    GR("毕业证"),
    OTHER("其他");

    private final String title;

    EnumShareFlag(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
