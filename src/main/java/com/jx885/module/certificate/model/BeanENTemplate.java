/*
 * Holds the layout of one certificate template: which template images to use, and where and how
 * the student name, QR code, coach head, coach name and school name are drawn. Positions are
 * stored as "x,y" strings, colours as strings and text sizes as plain ints. The get...X and
 * get...Y helpers turn each position string into integer coordinates. Every helper follows one
 * rule: a null, empty or comma-free string gives 0, so a caller cannot tell an unset position from
 * a real zero coordinate.
 */
package com.jx885.module.certificate.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A mutable bean whose setters do no checking. Values are checked only when the coordinate helpers
 * parse them, and they fail at that point.
 */
public class BeanENTemplate implements Serializable{
    private String template;  /* 模板 */
    private String templateSmall; /* 用于编辑的小模板 */
    private String templateEmpty; /* 新增的临时模板 */
    /**
     * Expected as "x,y", e.g. "120,340", which getStudentNameX and getStudentNameY read as 120 and
     * 340.
     */
    private String studentNameAxis;/* 学生名字坐标 */
    private String studentNameTextColor; /* 学生名字颜色 */
    /**
     * This class does no unit conversion on the int sizes, and an int field that is never set
     * stays 0.
     */
    private int studentNameTextSize; /* 学生名字字体大小 */
    private String studentDescTextColor; /* 学生描述字体颜色 */
    private int studentDescTextSize; /* 学生描述字体大小 */
    private String qcodeAxis; /* 二维码坐标 */

    /**
     * Uses the same "x,y" form, read through getCoachHeadAxisX and getCoachHeadAxisY.
     */
    private String coachHeadAxis; /* 教练头像坐标 */
    private String coachNameAxis;/* 教练名字坐标 */
    private String coachNameTextColor; /* 教练名字颜色 */
    private int coachNameTextSize; /* 教练名字字体大小 */
    private String coachDescTextColor; /* 教练描述字体颜色 */
    private int coachDescTextSize; /* 教练描述字体大小 */
    private String coachPhoneTextColor; /* 教练手机颜色 */
    private int coachPhoneTextSize; /* 教练手机大小 */

    private String schoolNameAxis;/* 机构名字坐标 */
    private String schoolNameColor; /* 机构名字颜色 */
    private int schoolNameSize; /* 机构名字字体大小 */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateSmall() {
        return templateSmall;
    }

    public void setTemplateSmall(String templateSmall) {
        this.templateSmall = templateSmall;
    }

    public String getTemplateEmpty() {
        return templateEmpty;
    }

    public void setTemplateEmpty(String templateEmpty) {
        this.templateEmpty = templateEmpty;
    }

    public String getStudentNameAxis() {
        return studentNameAxis;
    }

    public void setStudentNameAxis(String studentNameAxis) {
        this.studentNameAxis = studentNameAxis;
    }

    public String getStudentNameTextColor() {
        return studentNameTextColor;
    }

    public void setStudentNameTextColor(String studentNameTextColor) {
        this.studentNameTextColor = studentNameTextColor;
    }

    public int getStudentNameTextSize() {
        return studentNameTextSize;
    }

    public void setStudentNameTextSize(int studentNameTextSize) {
        this.studentNameTextSize = studentNameTextSize;
    }

    public String getStudentDescTextColor() {
        return studentDescTextColor;
    }

    public void setStudentDescTextColor(String studentDescTextColor) {
        this.studentDescTextColor = studentDescTextColor;
    }

    public int getStudentDescTextSize() {
        return studentDescTextSize;
    }

    public void setStudentDescTextSize(int studentDescTextSize) {
        this.studentDescTextSize = studentDescTextSize;
    }

    public String getQcodeAxis() {
        return qcodeAxis;
    }

    public void setQcodeAxis(String qcodeAxis) {
        this.qcodeAxis = qcodeAxis;
    }

    public String getCoachHeadAxis() {
        return coachHeadAxis;
    }

    public void setCoachHeadAxis(String coachHeadAxis) {
        this.coachHeadAxis = coachHeadAxis;
    }

    public String getCoachNameAxis() {
        return coachNameAxis;
    }

    public void setCoachNameAxis(String coachNameAxis) {
        this.coachNameAxis = coachNameAxis;
    }

    public String getCoachNameTextColor() {
        return coachNameTextColor;
    }

    public void setCoachNameTextColor(String coachNameTextColor) {
        this.coachNameTextColor = coachNameTextColor;
    }

    public int getCoachNameTextSize() {
        return coachNameTextSize;
    }

    public void setCoachNameTextSize(int coachNameTextSize) {
        this.coachNameTextSize = coachNameTextSize;
    }

    public String getCoachDescTextColor() {
        return coachDescTextColor;
    }

    public void setCoachDescTextColor(String coachDescTextColor) {
        this.coachDescTextColor = coachDescTextColor;
    }

    public int getCoachDescTextSize() {
        return coachDescTextSize;
    }

    public void setCoachDescTextSize(int coachDescTextSize) {
        this.coachDescTextSize = coachDescTextSize;
    }

    public String getCoachPhoneTextColor() {
        return coachPhoneTextColor;
    }

    public void setCoachPhoneTextColor(String coachPhoneTextColor) {
        this.coachPhoneTextColor = coachPhoneTextColor;
    }

    public int getCoachPhoneTextSize() {
        return coachPhoneTextSize;
    }

    public void setCoachPhoneTextSize(int coachPhoneTextSize) {
        this.coachPhoneTextSize = coachPhoneTextSize;
    }

    public String getSchoolNameAxis() {
        return schoolNameAxis;
    }

    public void setSchoolNameAxis(String schoolNameAxis) {
        this.schoolNameAxis = schoolNameAxis;
    }

    public String getSchoolNameColor() {
        return schoolNameColor;
    }

    public void setSchoolNameColor(String schoolNameColor) {
        this.schoolNameColor = schoolNameColor;
    }

    public int getSchoolNameSize() {
        return schoolNameSize;
    }

    public void setSchoolNameSize(int schoolNameSize) {
        this.schoolNameSize = schoolNameSize;
    }

    /**
     * Takes the text before the first comma, so "120,340" splits into ["120","340"] and this
     * returns 120. The text is not trimmed, so "120 ,340" or any non-digit part makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getStudentNameX() {
        if(!TextUtils.isEmpty(getStudentNameAxis()) && getStudentNameAxis().contains(",")) {
            // The regex "\\," matches a literal comma, exactly as "," would.
            return Integer.valueOf(getStudentNameAxis().split("\\,")[0]);
        }

        return 0;
    }

    /**
     * Takes the text after the first comma, so "120,340" gives 340. "120," passes the comma check,
     * but split drops the trailing empty part and leaves one element, so index 1 throws
     * ArrayIndexOutOfBoundsException. Both sides of the comma need a number.
     */
    public int getStudentNameY() {
        if(!TextUtils.isEmpty(getStudentNameAxis()) && getStudentNameAxis().contains(",")) {
            return Integer.valueOf(getStudentNameAxis().split("\\,")[1]);
        }

        return 0;
    }

    /* 二维码左上角cood */
    public int getQcodeAxisX() {
        // Follows the same rule as getStudentNameX: the text before the first comma, or 0 when the
        // string is unset or has no comma.
        if(!TextUtils.isEmpty(getQcodeAxis()) && getQcodeAxis().contains(",")) {
            return Integer.valueOf(getQcodeAxis().split("\\,")[0]);
        }

        return 0;
    }

    /**
     * Only the second part is read, so "1,2,3" returns 2 here and the third value is ignored.
     */
    public int getQcodeAxisY() {
        if(!TextUtils.isEmpty(getQcodeAxis()) && getQcodeAxis().contains(",")) {
            return Integer.valueOf(getQcodeAxis().split("\\,")[1]);
        }

        return 0;
    }

    /* 教练头像左上角cood */
    public int getCoachHeadAxisX() {
        // An unset coachHeadAxis makes this method and getCoachHeadAxisY both return 0, giving the
        // point (0,0).
        if(!TextUtils.isEmpty(getCoachHeadAxis()) && getCoachHeadAxis().contains(",")) {
            return Integer.valueOf(getCoachHeadAxis().split("\\,")[0]);
        }

        return 0;
    }

    public int getCoachHeadAxisY() {
        if(!TextUtils.isEmpty(getCoachHeadAxis()) && getCoachHeadAxis().contains(",")) {
            // This parses the same way as the student name Y value, so "80," throws here just as
            // it does there.
            return Integer.valueOf(getCoachHeadAxis().split("\\,")[1]);
        }

        return 0;
    }

    /* 教练名字左上角cood */
    public int getCoachNameAxisX() {
        // Reads coachNameAxis with the same split, so "30,500" gives 30 here and 500 from
        // getCoachNameAxisY.
        if(!TextUtils.isEmpty(getCoachNameAxis()) && getCoachNameAxis().contains(",")) {
            return Integer.valueOf(getCoachNameAxis().split("\\,")[0]);
        }

        return 0;
    }

    public int getCoachNameAxisY() {
        if(!TextUtils.isEmpty(getCoachNameAxis()) && getCoachNameAxis().contains(",")) {
            return Integer.valueOf(getCoachNameAxis().split("\\,")[1]);
        }

        return 0;
    }


    /* 驾校名字左上角cood */
    public int getSchoolNameAxisX() {
        // The school name pair follows the same rule, with 0 as the fallback for a missing or
        // comma-free schoolNameAxis.
        if(!TextUtils.isEmpty(getSchoolNameAxis()) && getSchoolNameAxis().contains(",")) {
            return Integer.valueOf(getSchoolNameAxis().split("\\,")[0]);
        }

        return 0;
    }

    public int getSchoolNameAxisY() {
        if(!TextUtils.isEmpty(getSchoolNameAxis()) && getSchoolNameAxis().contains(",")) {
            // A value of "0,0" and an unset field give the same result here, so the two cannot be
            // told apart.
            return Integer.valueOf(getSchoolNameAxis().split("\\,")[1]);
        }

        return 0;
    }



}
