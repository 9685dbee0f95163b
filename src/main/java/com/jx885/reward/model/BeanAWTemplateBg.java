/*
 * A bean for one card template, holding its name, image and address strings. It also holds
 * xcxcodeAxis, an "x,y" string that two helpers split into integer coordinates.
 */
package com.jx885.reward.model;

import android.text.TextUtils;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * Description: 贺卡模板
 */

public class BeanAWTemplateBg  implements Serializable,ItemType {
    private int id;
    private String name;
    private String smallimg;
    private String smallimgV;//不带贺卡头
    private String tempAddress;
    private String shareAddress;
    private String xcxcodeAxis;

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

    public String getXcxcodeAxis() {
        return xcxcodeAxis;
    }

    public void setXcxcodeAxis(String xcxcodeAxis) {
        this.xcxcodeAxis = xcxcodeAxis;
    }

    /**
     * Returns the number before the first comma, so "120,340" gives 120. It returns 0 when the
     * string is null, empty or has no comma. A non-numeric part throws NumberFormatException.
     */
    public int getXcxcodeAxisX(){
        if(!TextUtils.isEmpty(getXcxcodeAxis())&&getXcxcodeAxis().contains(",")){
            // split takes a regular expression, so [0] is the text before the first comma.
            return Integer.valueOf(getXcxcodeAxis().split("\\,")[0]);
        }else return 0;
    }
    /**
     * Returns the second part, so "120,340" gives 340. A space after the comma, as in "120, 340",
     * makes Integer.valueOf throw. A string ending in a comma, such as "120,", leaves no second
     * part and throws ArrayIndexOutOfBoundsException.
     */
    public int getXcxcodeAxisY(){
        if(!TextUtils.isEmpty(getXcxcodeAxis())&&getXcxcodeAxis().contains(",")){
            return Integer.valueOf(getXcxcodeAxis().split("\\,")[1]);
        }else return 0;
    }

    /**
     * Always 0, so all templates share one view type.
     */
    @Override
    public int itemType() {
        return 0;
    }
}
