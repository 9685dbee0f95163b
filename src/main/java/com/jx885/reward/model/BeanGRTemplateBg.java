/*
 * One graduation card background template: a BeanAWTemplateBg plus the default
 * blessing text that GRCreateActivity pre-fills when no earlier record is edited.
 */
package com.jx885.reward.model;

/**
 * Description: 毕业赠言模板
 */

public class BeanGRTemplateBg extends BeanAWTemplateBg {
    private String defBestWishes;// 默认赠言

    public String getDefBestWishes() {
        return defBestWishes;
    }

    public void setDefBestWishes(String defBestWishes) {
        this.defBestWishes = defBestWishes;
    }
}
