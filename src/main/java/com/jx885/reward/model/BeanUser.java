/*
 * Serializable profile of the logged-in user, gathering identity, contact, account balances,
 * reward totals, permission flags, membership and QR code data. It only stores values: every
 * getter returns the field as set, and no setter checks or converts its input. Money amounts like
 * Balance, Freeze and SumLaudMoney are Strings, while the counts and LrjkBrokerage are numeric, so
 * callers parse or format as needed.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so adding,
 * removing or retyping a field changes it and instances serialized before the change will fail to
 * deserialize.
 */
public class BeanUser implements Serializable {
    /**
     * Because ID is an int, a profile that was never filled reads as ID 0 rather than null.
     */
    private int ID;// 当前登录用户ID
    private String username;
    /**
     * Name and username are separate fields with separate accessors; setting one never fills the
     * other.
     */
    private String Name;
    private String wx_code;
    private String Phone;
    private String headpic;
    private String sex;
    private String Province;
    private String City;
    /**
     * Balance and Freeze are separate Strings; nothing here sums them or checks that either is a
     * number.
     */
    private String Balance; // 账户可用余额
    private String Freeze; // 账户冻结余额
    private String SumLaudMoney;// 打赏总金额
    private String Message; // 绑定状态
    private String Viddate;// 绑定时间
    /**
     * openid and unionid are each stored on their own, and nothing here ties them to wx_code.
     */
    private String openid;// 绑定的登陆者微信openid
    private String unionid; // 绑定的登陆者微信unionid
    private String createtime;// 创建时间
    private String indexpic; // 用户扫码地址

    /**
     * 账户权限标识
     */
    private String laud1;
    /**
     * laud2 to laud6 are Strings like laud1, each with its own accessor pair; no method here reads
     * them together.
     */
    private String laud2;
    private String laud3;
    private String laud4;
    private String laud5;
    private String laud6;

    private String channel_id; // 推送绑定频道

    /**
     * The descriptive text fields from myservies to address are free Strings with no length or
     * format rules in this class.
     */
    private String myservies;// 服务时间
    private String mytext;// 描述
    private String Memo; // 简介
    private String xcarea; // 学车区域
    private String address;// 地址

    /**
     * These counts are ints here, while BeanInformation keeps its ydcount and fxcount as Strings.
     */
    private int ydcount;// 阅读总量
    private int fxcount;// 分享总量
    private int theory;// 理论刷题量

    /**
     * 推荐佣金
     */
    private float LrjkBrokerage;
    /**
     * 会员标识
     */
    private int LrjkVipFlag;
    /**
     * 会员截止时间
     */
    private String LrjkValidityDate;

    /**
     * 微信二维码地址
     */
    private String wx_qrcode_path;

    //微信二维码推荐码
    private String wx_qrcode_values;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    /**
     * Returns the balance text as stored, which is null if it was never set.
     */
    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getFreeze() {
        return Freeze;
    }

    public void setFreeze(String freeze) {
        Freeze = freeze;
    }

    public String getSumLaudMoney() {
        return SumLaudMoney;
    }

    public void setSumLaudMoney(String sumLaudMoney) {
        SumLaudMoney = sumLaudMoney;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getViddate() {
        return Viddate;
    }

    public void setViddate(String viddate) {
        Viddate = viddate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Each laud getter returns its raw String flag; what a value means is decided by callers.
     */
    public String getLaud1() {
        return laud1;
    }

    public void setLaud1(String laud1) {
        this.laud1 = laud1;
    }

    public String getLaud2() {
        return laud2;
    }

    public void setLaud2(String laud2) {
        this.laud2 = laud2;
    }

    public String getLaud3() {
        return laud3;
    }

    public void setLaud3(String laud3) {
        this.laud3 = laud3;
    }

    public String getLaud4() {
        return laud4;
    }

    public void setLaud4(String laud4) {
        this.laud4 = laud4;
    }

    public String getLaud5() {
        return laud5;
    }

    public void setLaud5(String laud5) {
        this.laud5 = laud5;
    }

    public String getLaud6() {
        return laud6;
    }

    public void setLaud6(String laud6) {
        this.laud6 = laud6;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getWx_code() {
        return wx_code;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getMyservies() {
        return myservies;
    }

    public void setMyservies(String myservies) {
        this.myservies = myservies;
    }

    public String getMytext() {
        return mytext;
    }

    public void setMytext(String mytext) {
        this.mytext = mytext;
    }

    public String getXcarea() {
        return xcarea;
    }

    public void setXcarea(String xcarea) {
        this.xcarea = xcarea;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Counts are plain ints, so they read 0 until set and nothing stops a negative value.
     */
    public int getYdcount() {
        return ydcount;
    }

    public void setYdcount(int ydcount) {
        this.ydcount = ydcount;
    }

    public int getFxcount() {
        return fxcount;
    }

    public void setFxcount(int fxcount) {
        this.fxcount = fxcount;
    }

    public int getTheory() {
        return theory;
    }

    public void setTheory(int theory) {
        this.theory = theory;
    }

    /**
     * The brokerage is a float, so values such as 0.1 are held only approximately; format it
     * before showing it as money.
     */
    public float getLrjkBrokerage() {
        return LrjkBrokerage;
    }

    public void setLrjkBrokerage(float lrjkBrokerage) {
        LrjkBrokerage = lrjkBrokerage;
    }

    /**
     * LrjkVipFlag reads 0 when unset, and LrjkValidityDate is a separate String; nothing here
     * checks one against the other.
     */
    public int getLrjkVipFlag() {
        return LrjkVipFlag;
    }

    public void setLrjkVipFlag(int lrjkVipFlag) {
        LrjkVipFlag = lrjkVipFlag;
    }

    public String getLrjkValidityDate() {
        return LrjkValidityDate;
    }

    public void setLrjkValidityDate(String lrjkValidityDate) {
        LrjkValidityDate = lrjkValidityDate;
    }

    /**
     * wx_qrcode_path and wx_qrcode_values are independent Strings; setting one does not change the
     * other.
     */
    public String getWx_qrcode_path() {
        return wx_qrcode_path;
    }

    public void setWx_qrcode_path(String wx_qrcode_path) {
        this.wx_qrcode_path = wx_qrcode_path;
    }

    public String getWx_qrcode_values() {
        return wx_qrcode_values;
    }

    public void setWx_qrcode_values(String wx_qrcode_values) {
        this.wx_qrcode_values = wx_qrcode_values;
    }
}
