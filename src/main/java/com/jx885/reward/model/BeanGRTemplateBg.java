/*
 * One graduation card background template, the same shape as BeanAWTemplateBg plus the default
 * blessing text that GRCreateActivity pre-fills when no earlier record is edited.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * Description: 毕业赠言模板
 */

public class BeanGRTemplateBg implements Serializable, ItemType {
    private int id;
    private String name;
    private String smallimg;
    private String smallimgV;//不带贺卡头
    private String tempAddress;
    private String shareAddress;
    private String defBestWishes;// 默认赠言

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getSmallimgV() {
        return smallimgV;
    }

    public void setSmallimgV(String smallimgV) {
        this.smallimgV = smallimgV;
    }

    public String getTempAddress() {
        return tempAddress;
    }

    public void setTempAddress(String tempAddress) {
        this.tempAddress = tempAddress;
    }

    public String getShareAddress() {
        return shareAddress;
    }

    public void setShareAddress(String shareAddress) {
        this.shareAddress = shareAddress;
    }

    public String getDefBestWishes() {
        return defBestWishes;
    }

    public void setDefBestWishes(String defBestWishes) {
        this.defBestWishes = defBestWishes;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
