/*
 * A serializable bean for one area entry: an ID, a display Value, a level and a parent ID. The
 * parent ID lets entries refer to the area above them.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * Description: 地区
 */

public class BeanArea implements Serializable {
    private int ID;
    private String Value;
    private int LevelID;
    private int ParentID;

    /**
     * A no-argument constructor for code that fills the bean through setters.
     */
    public BeanArea() {
    }

    /**
     * Sets all four fields at once, for building entries directly in code.
     */
    public BeanArea(int ID, String value, int levelID, int parentID) {
        this.ID = ID;
        Value = value;
        LevelID = levelID;
        ParentID = parentID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getLevelID() {
        return LevelID;
    }

    public void setLevelID(int levelID) {
        LevelID = levelID;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }
}
