/*
 * One share template of Get_wxtemplate: its id and share text, the keys Set_wxtemplate writes.
 * No screen reads the list yet.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * Description: 通知模版
 */

public class BeanSATemplate implements Serializable {
    private int id;
    private String fxtext;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFxtext() {
        return fxtext;
    }

    public void setFxtext(String fxtext) {
        this.fxtext = fxtext;
    }
}
