/*
 * Serializable holder for a user's reward ranking, with one derived value: getMyRankPercentage
 * turns MyRank and cyRank into a percentage string.
 */
package com.jx885.reward.model;

import com.jx885.library.util.Common;

import java.io.Serializable;

public class BeanLaudMyRanking implements Serializable {
    private String SumLaudMoney;
    private int MyLaudMoney;
    private int MyRank;
    private int cyRank;

    public String getSumLaudMoney() {
        return SumLaudMoney;
    }

    public void setSumLaudMoney(String sumLaudMoney) {
        SumLaudMoney = sumLaudMoney;
    }

    public int getMyLaudMoney() {
        return MyLaudMoney;
    }

    public void setMyLaudMoney(int myLaudMoney) {
        MyLaudMoney = myLaudMoney;
    }

    public int getMyRank() {
        return MyRank;
    }

    public void setMyRank(int myRank) {
        MyRank = myRank;
    }

    public int getCyRank() {
        return cyRank;
    }

    public void setCyRank(int cyRank) {
        this.cyRank = cyRank;
    }

    /**
     * 返回排名超过百分比的比率
     */
    public String getMyRankPercentage() {
        // A rank of 0 or below gives "0.0", rank 1 gives "100", and ranks 2 to 9 give "99.99"
        // without using cyRank.
        if (MyRank <= 0) {
            return "0.0";
        } else if (MyRank == 1) {
            return "100";
        } else if (MyRank < 10) {
            return "99.99";
        } else {
            // Multiplying by 100.0 makes the math floating point: cyRank 30 and MyRank 11 give
            // 19*100.0/30 = 63.33..., which Common.double2Money turns into the returned text.
            double per = (cyRank - MyRank) * 100.0 / cyRank;
            return Common.double2Money(per);
        }
    }
}
