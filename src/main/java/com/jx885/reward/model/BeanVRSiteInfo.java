/*
 * Serializable list entry holding an image, title, read and share counts, an article id and two VR
 * ids. Unlike the other model classes here, itemType() returns the type field, so the item type
 * reported to a list varies per entry with setType.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

public class BeanVRSiteInfo implements Serializable, ItemType {
    private String dataIcon; //图片
    /**
     * dataIconSize is a single String; nothing here splits it into numbers, so its format is set
     * by whoever fills it.
     */
    private String dataIconSize; //图片大小坐标
    private String dataTitle; //标题
    /**
     * readingAmount and shareAmount are ints that read 0 until set.
     */
    private int readingAmount; //阅读量
    private int shareAmount; //分享量
    private int type; //显示类型，同时作为列表项类型
    private String articleId; //分享文章id
    private String vrDataId;//VR验证id
    private String vrPagesId;//VR验证地址

    public String getVrDataId() {
        return vrDataId;
    }

    public void setVrDataId(String vrDataId) {
        this.vrDataId = vrDataId;
    }

    public String getVrPagesId() {
        return vrPagesId;
    }

    public void setVrPagesId(String vrPagesId) {
        this.vrPagesId = vrPagesId;
    }

    public String getDataIcon() {
        return dataIcon;
    }

    public void setDataIcon(String dataIcon) {
        this.dataIcon = dataIcon;
    }

    public String getDataIconSize() {
        return dataIconSize;
    }

    public void setDataIconSize(String dataIconSize) {
        this.dataIconSize = dataIconSize;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public int getReadingAmount() {
        return readingAmount;
    }

    public void setReadingAmount(int readingAmount) {
        this.readingAmount = readingAmount;
    }

    public int getShareAmount() {
        return shareAmount;
    }

    public void setShareAmount(int shareAmount) {
        this.shareAmount = shareAmount;
    }

    public int getType() {
        return type;
    }

    /**
     * Setting type also changes what itemType() reports, so set it before the entry is handed to a
     * list; an unset type reports 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public int itemType() {
        return type;
    }

}
