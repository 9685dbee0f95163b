/*
 * Serializable, list-ready row of a reward ranking: a person's name, phone, avatar, summed reward
 * and rank, with plain accessors. itemType() always returns 0, so all rows share one item type.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

public class BeanRewardRank implements Serializable, ItemType {
    private int id;
    private String createtime;
    private String Name;
    private String Phone;
    /**
     * SumLaudMoney is a String, as in BeanLaudMyRanking, while MyRank is an int, so ordering rows
     * by amount needs parsing first.
     */
    private String SumLaudMoney;
    private String headpic;
    /**
     * MyRank reads 0 when it was never set.
     */
    private int MyRank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public String getSumLaudMoney() {
        return SumLaudMoney;
    }

    public void setSumLaudMoney(String sumLaudMoney) {
        SumLaudMoney = sumLaudMoney;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public int getMyRank() {
        return MyRank;
    }

    public void setMyRank(int myRank) {
        MyRank = myRank;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
