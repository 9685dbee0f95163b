/*
 * Represents one saved diploma or study-note record, as returned by the create and history calls.
 * It also serves as an item in a PLRecyclerView list.
 */
package com.jx885.module.certificate.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * 学习笔记/毕业证历史记录
 */

public class BeanENPhoto implements Serializable, ItemType {

    /**
     * Server id of the record. updateNoticeShareTimes and deleteNoticeDiploma take an id under
     * this same name.
     */
    private String noticeDiplomaId;


    private int type; //类型 0 => 毕业证书 1 => 学习笔记
    private String coachId;//String 教练id
    private String createTime;//创建时间
    private int templateNum; //模板标号
    private String ossUrl;//String 图片地址
    private String studentName;// 学员姓名
    private int shareTimes;//分享次数
    private int state;//：1正常0删除
    /**
     * 注释：上传图片时保存在手机本地的路径
     */
    private String localSavePath;

    public String getNoticeDiplomaId() {
        return noticeDiplomaId;
    }

    public void setNoticeDiplomaId(String noticeDiplomaId) {
        this.noticeDiplomaId = noticeDiplomaId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public int getTemplateNum() {
        return templateNum;
    }

    public void setTemplateNum(int templateNum) {
        this.templateNum = templateNum;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }


    /**
     * Every record reports item type 0, so a list built from these objects uses a single view
     * type.
     */
    @Override
    public int itemType() {
        return 0;
    }

}
