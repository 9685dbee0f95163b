/*
 * Holds the size and source settings shared by templates. Each field is a list, and the getters
 * read only its first element. Width and height come in as "w,h" strings and are parsed like the
 * BeanENTemplate positions, giving 0 when the string is empty or lacks a comma.
 */
package com.jx885.module.certificate.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BeanENTemplateCommon implements Serializable{

    /**
     * Each list must be set with at least one element before its getter runs. get(0) throws
     * NullPointerException on a null list and IndexOutOfBoundsException on an empty one.
     */
    private List<String> templateSize; /* 模板宽高 */
    private List<String> templateSmallSize; /* 用于编辑的小模板宽高 */
    /**
     * getCoachHeadSize unboxes the first Integer, so a null element also throws
     * NullPointerException.
     */
    private List<Integer> coachHeadSize; /* 教练头像直径 */
    private List<Integer> qrcodeSize; /* 二维码w */
    private List<String> qrcodeValues; /* 二维码value */
    private List<String> templateUrl; /* 模板地址 */

    /**
     * With templateSize ["750,1334"] this returns 750 and getTemplateSizeH returns 1334. Later
     * list elements are never read.
     */
    public int getTemplateSizeW() {
        if(!TextUtils.isEmpty(getTemplateSize()) && getTemplateSize().contains(",")) {
            return Integer.valueOf(getTemplateSize().split("\\,")[0]);
        }
        return 0;
    }

    public int getTemplateSizeH() {
        if(!TextUtils.isEmpty(getTemplateSize()) && getTemplateSize().contains(",")) {
            return Integer.valueOf(getTemplateSize().split("\\,")[1]);
        }
        return 0;
    }

    /* Small的w,h */
    public int getTemplateSmallSizeW() {
        // The 0 fallback covers only an empty or comma-free first element. A null or empty list
        // fails earlier, inside getTemplateSmallSize.
        if(!TextUtils.isEmpty(getTemplateSmallSize()) && getTemplateSmallSize().contains(",")) {
            return Integer.valueOf(getTemplateSmallSize().split("\\,")[0]);
        }
        return 0;
    }

    public int getTemplateSmallSizeH() {
        if(!TextUtils.isEmpty(getTemplateSmallSize()) && getTemplateSmallSize().contains(",")) {
            return Integer.valueOf(getTemplateSmallSize().split("\\,")[1]);
        }
        return 0;
    }


    public String getTemplateSize() {
        return templateSize.get(0);
    }

    public void setTemplateSize(List<String> templateSize) {
        this.templateSize = templateSize;
    }


    public String getTemplateSmallSize() {
        return templateSmallSize.get(0);
    }

    public void setTemplateSmallSize(List<String> templateSmallSize) {
        this.templateSmallSize = templateSmallSize;
    }

    public int getCoachHeadSize() {
        return coachHeadSize.get(0);
    }

    public void setCoachHeadSize(List<Integer> coachHeadSize) {
        this.coachHeadSize = coachHeadSize;
    }

    public int getQrcodeSize() {
        return qrcodeSize.get(0);
    }

    public void setQrcodeSize(List<Integer> qrcodeSize) {
        this.qrcodeSize = qrcodeSize;
    }

    public String getQrcodeValues() {
        return qrcodeValues.get(0);
    }

    public void setQrcodeValues(List<String> qrcodeValues) {
        this.qrcodeValues = qrcodeValues;
    }


    public String getTemplateUrl() {
        return templateUrl.get(0);
    }

    public void setTemplateUrl(List<String> templateUrl) {
        this.templateUrl = templateUrl;
    }
}
