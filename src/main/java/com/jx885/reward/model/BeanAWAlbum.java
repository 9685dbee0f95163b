/*
 * A bean holding an ID, a creation time, a Pid and a picture path, usable as a PLRecyclerView list
 * item.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

public class BeanAWAlbum implements ItemType {

    private int ID;
    private String createtime;
    private String Pid;
    private String PicPath;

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

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    /**
     * Always 0, so every album entry uses the same single view type in the list.
     */
    @Override
    public int itemType() {
        return 0;
    }
}
