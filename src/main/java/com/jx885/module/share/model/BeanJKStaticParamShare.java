/*
 * Share settings for one audience (students or coaches) inside BeanJKStaticParam: the intro text,
 * the web share link and title/description/logo, and the mini-program id, paths and thumbnail.
 * ShareMulitQrcodeActivity appends the user id to the paths and to webShareUrl.
 */
package com.jx885.module.share.model;

import java.io.Serializable;

public class BeanJKStaticParamShare implements Serializable {

    private String intro;
    private String title;
    private String description;
    private String logo;// 网页分享图标
    private String webShareUrl;
    private String wxId;// 小程序原始id
    private String bitmap;// 小程序分享图
    private String path;
    private String pathJpcyjl;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWebShareUrl() {
        return webShareUrl;
    }

    public void setWebShareUrl(String webShareUrl) {
        this.webShareUrl = webShareUrl;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathJpcyjl() {
        return pathJpcyjl;
    }

    public void setPathJpcyjl(String pathJpcyjl) {
        this.pathJpcyjl = pathJpcyjl;
    }
}
