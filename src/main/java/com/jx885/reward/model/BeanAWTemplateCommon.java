/*
 * Holds common template settings. Each is received as a list of strings, but every getter returns
 * only its first element, while the setters take the whole list. The first templateSmallSize
 * element is also split as a "width,height" pair.
 */
package com.jx885.reward.model;

import java.io.Serializable;
import java.util.List;

public class BeanAWTemplateCommon  implements Serializable {

    private List<String> musicOSSPath;
    private List<String> imageOSSPath;
    private List<String> urlPrefix;
    private List<String> templateSmallSize;
    private List<String> xcxCodePathApp;

    /**
     * Throws if the list was never set or is empty, and later elements are ignored; the other
     * single-value getters here behave the same way.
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

    public String getTemplateSmallSize() {
        return templateSmallSize.get(0);

    }

    public void setTemplateSmallSize(List<String> templateSmallSize) {
        this.templateSmallSize = templateSmallSize;
    }

    /**
     * For example, "300,450" gives width 300 here and height 450 from getTemplateSmallSizeH.
     * Without a comma the height call throws ArrayIndexOutOfBoundsException, and spaces around the
     * numbers make parseInt throw.
     */
    public int getTemplateSmallSizeW(){

        return  Integer.parseInt(templateSmallSize.get(0).split("\\,")[0]);
    }

    public int getTemplateSmallSizeH(){
        return  Integer.parseInt(templateSmallSize.get(0).split("\\,")[1]);
    }

    public String getXcxCodePathApp() {
        return xcxCodePathApp.get(0);
    }

    public void setXcxCodePathApp(List<String> xcxCodePathApp) {
        this.xcxCodePathApp = xcxCodePathApp;
    }
}
