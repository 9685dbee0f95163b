/*
 * Holds six settings, each as a list of strings: webPageUrl, wxId, title, description, path and
 * bitmap. Every field has a getter for the whole list and an At0 getter for its first element
 * only. No field is checked or converted.
 */
package com.jx885.reward.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：
 * wxId
 * title
 * description
 * path
 * bitmap
 * webPageUrl
 */

public class BeanDictTypeMiniProgram implements Serializable {

    private List<String> webPageUrl;
    private List<String> wxId;
    private List<String> title;
    private List<String> description;
    private List<String> path;
    private List<String> bitmap;

    public List<String> getWxId() {
        return wxId;
    }

    /**
     * The At0 getters throw NullPointerException if the list was never set, and
     * IndexOutOfBoundsException if it is empty.
     */
    public String getWxIdAt0() {
        return wxId.get(0);
    }

    public void setWxId(List<String> wxId) {
        this.wxId = wxId;
    }

    public List<String> getTitle() {
        return title;
    }

    public String getTitleAt0(){
        return title.get(0);
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<String> getDescription() {
        return description;
    }

    public String getDescriptionAt0() {
        return description.get(0);
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<String> getPath() {
        return path;
    }

    public String getPathAt0(){
        return path.get(0);
    }

    public void setPath(List<String> path) {
        this.path = path;
    }

    public List<String> getBitmap() {
        return bitmap;
    }

    /**
     * Returns the raw string; no image is decoded in this class.
     */
    public String getBitmapAt0() {
        return bitmap.get(0);
    }

    public void setBitmap(List<String> bitmap) {
        this.bitmap = bitmap;
    }

    public List<String> getWebPageUrl() {
        return webPageUrl;
    }

    public String getWebPageUrlAt0() {
        return webPageUrl.get(0);
    }

    public void setWebPageUrl(List<String> webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

}
