/*
 * Holds the part shared by all diploma layouts: the canvas size as a "w,h" string and a background
 * URL. Each is delivered as a list, and only its first element is used.
 */
package com.jx885.module.certificate.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BeanDCTemplateCommon implements Serializable {

    private List<String> templateSize;
    private List<String> templateUrl;

    /**
     * Parses the first size element, so ["750,1000"] gives width 750 here and height 1000 from
     * getTemplateSizeH. An empty or comma-free string gives 0.
     */
    public int getTemplateSizeW() {
        if (!TextUtils.isEmpty(getTemplateSize()) && getTemplateSize().contains(",")) {
            return Integer.valueOf(getTemplateSize().split("\\,")[0]);
        }
        return 0;
    }

    public int getTemplateSizeH() {
        if (!TextUtils.isEmpty(getTemplateSize()) && getTemplateSize().contains(",")) {
            return Integer.valueOf(getTemplateSize().split("\\,")[1]);
        }
        return 0;
    }

    /**
     * Reads element 0 only. A null or empty list throws, and getTemplateSizeW/H pass that
     * exception on.
     */
    public String getTemplateSize() {
        return templateSize.get(0);
    }

    public void setTemplateSize(List<String> templateSize) {
        this.templateSize = templateSize;
    }

    public String getTemplateUrl() {
        return templateUrl.get(0);
    }

    public void setTemplateUrl(List<String> templateUrl) {
        this.templateUrl = templateUrl;
    }
}
