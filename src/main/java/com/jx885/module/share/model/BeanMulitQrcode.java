/*
 * Describes one poster: a remote template URL, a title and text, plus local state for the saved
 * file path and a selection counter. It is Serializable so poster lists can be cached, and as an
 * ItemType it always reports type 0, so every poster shares one list layout.
 */
package com.jx885.module.share.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * 精选图海报
 */
public class BeanMulitQrcode implements ItemType, Serializable {

    private String templateUrl; //模版url
    /**
     * Empty until the image is found on disk or downloaded; ShareMulitQrCodeController fills it
     * and reuses it to skip later downloads.
     */
    private String localSavePath; //本地保存路径
    private String title; //标题
    private String content; //内容
    private int chooseTimes; //本地临时变量，标识是否被选中

    public BeanMulitQrcode() {
        super();
    }


    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChooseTimes() {
        return chooseTimes;
    }

    public void setChooseTimes(int chooseTimes) {
        this.chooseTimes = chooseTimes;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
