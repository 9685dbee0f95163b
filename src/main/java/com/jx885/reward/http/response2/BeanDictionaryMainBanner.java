/*
 * One home banner from the dictionary (mainBannerBig): the image with its pixel size, used for the
 * banner's aspect ratio, and what a tap does: clickEventType 1 in-app jump, 2 WebActivity,
 * 3 ACTION_VIEW, with clickEventPath as the target.
 */
package com.jx885.reward.http.response2;

public class BeanDictionaryMainBanner {
    private String imgPath;
    private int imgWidth;
    private int imgHeight;
    private int clickEventType;
    private String clickEventPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getClickEventType() {
        return clickEventType;
    }

    public void setClickEventType(int clickEventType) {
        this.clickEventType = clickEventType;
    }

    public String getClickEventPath() {
        return clickEventPath;
    }

    public void setClickEventPath(String clickEventPath) {
        this.clickEventPath = clickEventPath;
    }
}
