/*
 * Common card-template settings, received as string lists and read back as their first element.
 * The small template size is one "width,height" string split into two ints.
 */
package com.jx885.reward.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 贺卡模板通用
 */

public class BeanGRTemplateCommon  implements Serializable {

    private List<String> musicOSSPath;
    private List<String> imageOSSPath;
    private List<String> urlPrefix;
    private List<String> templateSmallSize;

    /**
     * Throws when the list is unset or empty, and so do getImageOSSPath and getUrlPrefix.
     */
    public String getMusicOSSPath() {
        return musicOSSPath.get(0);
    }

    public void setMusicOSSPath(List<String> musicOSSPath) {
        this.musicOSSPath = musicOSSPath;
    }

    public String getImageOSSPath() {
        return imageOSSPath.get(0);
    }

    public void setImageOSSPath(List<String> imageOSSPath) {
        this.imageOSSPath = imageOSSPath;
    }

    public String getUrlPrefix() {
        return urlPrefix.get(0);
    }

    public void setUrlPrefix(List<String> urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * For example, "300,450" gives 300 here and 450 from getTemplateSmallSizeH. Spaces or a
     * missing comma make the parse throw.
     */
    public int getTemplateSmallSizeW(){
        return  Integer.parseInt(templateSmallSize.get(0).split("\\,")[0]);
    }

    public int getTemplateSmallSizeH(){
        return  Integer.parseInt(templateSmallSize.get(0).split("\\,")[1]);
    }

    /**
     * There is no getter for the raw size string, so the value is only reachable through the two
     * split getters.
     */
    public void setTemplateSmallSize(List<String> templateSmallSize) {
        this.templateSmallSize = templateSmallSize;
    }
}
