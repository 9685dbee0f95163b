/*
 * Plain holder with no logic for four values: a waiting time, an image path, a click event type
 * and a click event path. Until they are set, the ints default to 0 and the strings to null.
 */
package com.jx885.reward.http.response2;

public class BeanDictionarySplashBg {
    private int waitingTime;
    private String imagePath;
    /**
     * Kept as a raw int; this class defines no codes for it.
     */
    private int clickEventType;
    private String clickEventPath;

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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
