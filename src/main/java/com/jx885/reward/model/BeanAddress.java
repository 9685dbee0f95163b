/*
 * A plain bean for a saved address linked to a coach. It holds an ID, a creation time, a coach id,
 * the address text, and map_jd and map_wd as strings.
 */
package com.jx885.reward.model;

/**
 * Description: 常用地址
 */

public class BeanAddress {
    private int ID;
    private String createtime;
    /**
     * A primitive int, so an unset value reads as 0.
     */
    private int coachid;
    private String addtext;
    /**
     * Kept as strings, as is map_wd, so they must be parsed before any numeric use.
     */
    private String map_jd;
    private String map_wd;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getCoachid() {
        return coachid;
    }

    public void setCoachid(int coachid) {
        this.coachid = coachid;
    }

    public String getAddtext() {
        return addtext;
    }

    public void setAddtext(String addtext) {
        this.addtext = addtext;
    }

    public String getMap_jd() {
        return map_jd;
    }

    public void setMap_jd(String map_jd) {
        this.map_jd = map_jd;
    }

    public String getMap_wd() {
        return map_wd;
    }

    public void setMap_wd(String map_wd) {
        this.map_wd = map_wd;
    }
}
