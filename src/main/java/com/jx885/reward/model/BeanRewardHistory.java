/*
 * Serializable, list-ready record of one reward transaction: who gave it, for which item, the
 * amounts and the payment identifiers. All members are plain accessors with no checks.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

public class BeanRewardHistory implements Serializable, ItemType {
    private int id;
    private String CreateTime;
    /**
     * Coachid and Wordid are ints here, while BeanWXUser holds Coachid as a String, so moving a
     * value between them needs a conversion.
     */
    private int Coachid;
    private int Wordid;
    private String Title;
    private String Openid;
    private String Name;
    private String HeadPic;
    /**
     * Both money amounts are kept as Strings exactly as set; nothing here parses or compares them.
     */
    private String LaudMoney;
    /**
     * transaction_id and out_trade_no are stored unchanged, and nothing here checks that either is
     * present.
     */
    private String transaction_id;
    private String out_trade_no;
    private String RealLaudMoney;
    private int types;// 打赏类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getCoachid() {
        return Coachid;
    }

    public void setCoachid(int coachid) {
        Coachid = coachid;
    }

    public int getWordid() {
        return Wordid;
    }

    public void setWordid(int wordid) {
        Wordid = wordid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOpenid() {
        return Openid;
    }

    public void setOpenid(String openid) {
        Openid = openid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    /**
     * 打赏的钱
     */
    public String getLaudMoney() {
        return LaudMoney;
    }

    public void setLaudMoney(String laudMoney) {
        LaudMoney = laudMoney;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * 实际使用的钱
     */
    public String getRealLaudMoney() {
        return RealLaudMoney;
    }

    public void setRealLaudMoney(String realLaudMoney) {
        RealLaudMoney = realLaudMoney;
    }

    /**
     * 打赏类型
     */
    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    @Override
    public int itemType() {
        // Returns 0 regardless of types, so the reward type does not change the item type reported
        // to a list.
        return 0;
    }

}
