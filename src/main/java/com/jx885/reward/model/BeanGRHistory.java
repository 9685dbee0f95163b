/*
 * A serializable list-item bean recording one created card. It holds the ids linking it to a
 * coach, template and music, the texts shown on the card, two int flags, two double amounts and a
 * share state.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * 功能描述：贺卡历史记录
 */

public class BeanGRHistory  implements Serializable,ItemType {
    private int ID;//贺卡Id
    private String CreateTime;//创建时间
    private int CoachId;//教练Id
    private int templateId;//贺卡模版Id
    private int musicId;//贺卡音乐Id
    private String studentName;//学员昵称
    private String bestWishes;//贺卡祝福语
    /**
     * Held as an int rather than a boolean, as is isTipsHide. Any mapping to shown or hidden is
     * decided by the code that reads it.
     */
    private int isRewardHide;//是否显示奖励
    private int isTipsHide;//是否显示小建议
    /**
     * A double stores amounts in binary floating point, so a value like 0.1 is not exact. Round
     * before displaying or comparing, and the same applies to nesStudentFree.
     */
    private double oldStudentReward;//老学员奖励
    private double nesStudentFree;//新学员学车优惠
    /**
     * A missing value leaves 0, the not-shared state.
     */
    private int state;//否已分享 0未分享，1已分享

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getCoachId() {
        return CoachId;
    }

    public void setCoachId(int coachId) {
        CoachId = coachId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getBestWishes() {
        return bestWishes;
    }

    public void setBestWishes(String bestWishes) {
        this.bestWishes = bestWishes;
    }

    public int getIsRewardHide() {
        return isRewardHide;
    }

    public void setIsRewardHide(int isRewardHide) {
        this.isRewardHide = isRewardHide;
    }

    public int getIsTipsHide() {
        return isTipsHide;
    }

    public void setIsTipsHide(int isTipsHide) {
        this.isTipsHide = isTipsHide;
    }

    public double getOldStudentReward() {
        return oldStudentReward;
    }

    public void setOldStudentReward(double oldStudentReward) {
        this.oldStudentReward = oldStudentReward;
    }

    public double getNesStudentFree() {
        return nesStudentFree;
    }

    public void setNesStudentFree(double nesStudentFree) {
        this.nesStudentFree = nesStudentFree;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Always 0, so all history rows share one view type.
     */
    @Override
    public int itemType() {
        return 0;
    }
}
