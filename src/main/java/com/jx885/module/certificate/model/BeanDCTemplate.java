/*
 * Holds one diploma template layout: background images plus, for each overlay (student name, coach
 * name, seal, date, phone and QR code), an "x,y" position string with a color and size. The int
 * getters split those strings, so drawing code can place each overlay without parsing. Instances
 * come from GetDCTemplateResponse's template list, one per parsed JSON object.
 */
package com.jx885.module.certificate.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BeanDCTemplate implements Serializable {

  private int index;
  private String template;//正面
  private String templateEmpty;//没有模板时用的背景
  private String studentNameAxis;//"100,200"
  private String studentNameTextColor;
  private int studentNameTextSize;
  private String coachNameAxis;//"100,200"
  private String coachNameTextColor;
  private int coachNameTextSize;
  private String sealAxis;//"100,200"
  private String sealColor;
  private int sealSize;
  private String dateAxis;//"100,200"
  private String dateColor;
  private int dateSize;

  /**
   * The phone and QR code positions use the same "x,y" string format as the other axis fields.
   * They are read through getPhoneAxisX/Y and getQrcodeAxisX/Y.
   */
  private String phoneAxis;
  private String phoneTextColor;
  private int phoneTextSize;

  private String qcodeAxis;
  /**
   * Only a position and one size are kept for the QR code; it has no color field.
   */
  private int qcodeSize;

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

  public String getSealAxis() {
    return sealAxis;
  }

  public void setSealAxis(String sealAxis) {
    this.sealAxis = sealAxis;
  }

  public int getSealSize() {
    return sealSize;
  }

  public void setSealSize(int sealSize) {
    this.sealSize = sealSize;
  }

  public String getDateAxis() {
    return dateAxis;
  }

  public void setDateAxis(String dateAxis) {
    this.dateAxis = dateAxis;
  }

  public String getDateColor() {
    return dateColor;
  }

  public void setDateColor(String dateColor) {
    this.dateColor = dateColor;
  }

  public int getDateSize() {
    return dateSize;
  }

  public void setDateSize(int dateSize) {
    this.dateSize = dateSize;
  }

  /**
   * Returns 0 when studentNameAxis is null, empty or has no comma, so a caller cannot tell a
   * missing position from a real 0. Otherwise it parses the part before the first comma: "100,200"
   * gives 100. Spaces or non-digits make Integer.valueOf throw NumberFormatException.
   */
  public int getStudentNameX() {
    if (!TextUtils.isEmpty(getStudentNameAxis()) && getStudentNameAxis().contains(",")) {
      return Integer.valueOf(getStudentNameAxis().split("\\,")[0]);
    }
    return 0;
  }

  /**
   * Takes the part after the comma: "100,200" gives 200. A value like "100," passes the contains
   * check, but split drops the trailing empty part, so index 1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public int getStudentNameY() {
    if (!TextUtils.isEmpty(getStudentNameAxis()) && getStudentNameAxis().contains(",")) {
      return Integer.valueOf(getStudentNameAxis().split("\\,")[1]);
    }
    return 0;
  }

  /**
   * The seal, coach-name and date getters below all follow the same rule. They return 0 for a
   * missing or comma-free axis, take element 0 for x and element 1 for y. For example, sealAxis
   * "40,60" gives 40 here and 60 from getSealAxisY.
   */
  public int getSealAxisX() {
    if (!TextUtils.isEmpty(getSealAxis()) && getSealAxis().contains(",")) {
      return Integer.valueOf(getSealAxis().split("\\,")[0]);
    }
    return 0;
  }

  public int getSealAxisY() {
    if (!TextUtils.isEmpty(getSealAxis()) && getSealAxis().contains(",")) {
      return Integer.valueOf(getSealAxis().split("\\,")[1]);
    }
    return 0;
  }

  public int getCoachNameAxisX() {
    if (!TextUtils.isEmpty(getCoachNameAxis()) && getCoachNameAxis().contains(",")) {
      return Integer.valueOf(getCoachNameAxis().split("\\,")[0]);
    }
    return 0;
  }

  public int getCoachNameAxisY() {
    if (!TextUtils.isEmpty(getCoachNameAxis()) && getCoachNameAxis().contains(",")) {
      return Integer.valueOf(getCoachNameAxis().split("\\,")[1]);
    }
    return 0;
  }

  public int getDateAxisX() {
    if (!TextUtils.isEmpty(getDateAxis()) && getDateAxis().contains(",")) {
      return Integer.valueOf(getDateAxis().split("\\,")[0]);
    }
    return 0;
  }

  public int getDateAxisY() {
    if (!TextUtils.isEmpty(getDateAxis()) && getDateAxis().contains(",")) {
      return Integer.valueOf(getDateAxis().split("\\,")[1]);
    }
    return 0;
  }

  public String getSealColor() {
    return sealColor;
  }

  public void setSealColor(String sealColor) {
    this.sealColor = sealColor;
  }

  public String getPhoneAxis() {
    return phoneAxis;
  }

  public void setPhoneAxis(String phoneAxis) {
    this.phoneAxis = phoneAxis;
  }

  public String getPhoneTextColor() {
    return phoneTextColor;
  }

  public void setPhoneTextColor(String phoneTextColor) {
    this.phoneTextColor = phoneTextColor;
  }

  public int getPhoneTextSize() {
    return phoneTextSize;
  }

  public void setPhoneTextSize(int phoneTextSize) {
    this.phoneTextSize = phoneTextSize;
  }

  /**
   * Reads the phoneAxis field directly rather than through its getter, with the same result:
   * "30,500" gives 30 here and 500 from getPhoneAxisY.
   */
  public int getPhoneAxisX() {
    if (!TextUtils.isEmpty(phoneAxis) && phoneAxis.contains(",")) {
      return Integer.valueOf(phoneAxis.split("\\,")[0]);
    }
    return 0;
  }

  public int getPhoneAxisY() {
    if (!TextUtils.isEmpty(phoneAxis) && phoneAxis.contains(",")) {
      return Integer.valueOf(phoneAxis.split("\\,")[1]);
    }
    return 0;
  }

  public String getQcodeAxis() {
    return qcodeAxis;
  }

  public void setQcodeAxis(String qcodeAxis) {
    this.qcodeAxis = qcodeAxis;
  }

  public int getQcodeSize() {
    return qcodeSize;
  }

  public void setQcodeSize(int qcodeSize) {
    this.qcodeSize = qcodeSize;
  }

  /**
   * Parses qcodeAxis the same way. Extra parts are ignored, so "1,2,3" gives 1 here and 2 for y.
   */
  public int getQrcodeAxisX() {
    if (!TextUtils.isEmpty(qcodeAxis) && qcodeAxis.contains(",")) {
      return Integer.valueOf(qcodeAxis.split("\\,")[0]);
    }
    return 0;
  }

  public int getQrcodeAxisY() {
    if (!TextUtils.isEmpty(qcodeAxis) && qcodeAxis.contains(",")) {
      return Integer.valueOf(qcodeAxis.split("\\,")[1]);
    }
    return 0;
  }

}
