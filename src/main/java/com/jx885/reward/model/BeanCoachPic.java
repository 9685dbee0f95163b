/*
 * A serializable bean describing one coach picture. It holds two int ids plus the type, name,
 * path, content, modification time and a GUID, all as strings.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * Description: 教练图片
 */

public class BeanCoachPic implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances stay readable after compatible changes to
     * the class. Changing the value makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1676063275271124888L;
    private int ID;//": 教练图片Id,
    private int CoachId;//": 教练Id,
    private String PicType;// 图片类型
    private String PicName;//: 图片名称
    private String PicPath;//: 图片路径
    private String PicContent;//: 图片内容
    private String PicDatetime;//: 图片修改时间
    /**
     * Has no comment or check, so it is null unless it is supplied.
     */
    private String GUID;

    /**
     * A no-argument constructor, so setters can fill the bean field by field.
     */
    public BeanCoachPic() {
    }

    /**
     * Builds an entry from a path alone, leaving both ids at 0 and every other string null.
     */
    public BeanCoachPic(String PicPath) {
        this.PicPath = PicPath;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCoachId() {
        return CoachId;
    }

    public void setCoachId(int coachId) {
        CoachId = coachId;
    }

    public String getPicType() {
        return PicType;
    }

    public void setPicType(String picType) {
        PicType = picType;
    }

    public String getPicName() {
        return PicName;
    }

    public void setPicName(String picName) {
        PicName = picName;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public String getPicContent() {
        return PicContent;
    }

    public void setPicContent(String picContent) {
        PicContent = picContent;
    }

    public String getPicDatetime() {
        return PicDatetime;
    }

    public void setPicDatetime(String picDatetime) {
        PicDatetime = picDatetime;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }
}
