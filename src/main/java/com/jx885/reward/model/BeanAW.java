/*
 * One award certificate (奖状) record as the server keeps it: the student names, the exam subject,
 * the chosen background template and music, and the texts. It is a list item of AWListFragment and
 * travels in Intents and Bundles, so it is Serializable.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * Description: 奖状
 */

public class BeanAW implements Serializable, ItemType {
    private int id;
    private int type;// 1 展示奖状
    private String name;// 获奖学员，逗号分隔
    private String subject;// 科目一…科目四
    private int music;// -1 无背景音乐
    private String depiction;
    private String designation;
    private int template;// 背景模板id
    private String createTime;// yyyy-MM-dd HH:mm:ss

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getMusic() {
        return music;
    }

    public void setMusic(int music) {
        this.music = music;
    }

    public String getDepiction() {
        return depiction;
    }

    public void setDepiction(String depiction) {
        this.depiction = depiction;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
