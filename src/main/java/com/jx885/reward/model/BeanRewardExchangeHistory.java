/*
 * One row of the wallet account log (get_Account_log): income or withdrawal, its amounts as
 * strings, the processing state and the server's memo. WalletExchangeHistoryActivity lists them.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * Description: 钱包收支记录
 */

public class BeanRewardExchangeHistory implements Serializable, ItemType {
    private String objName;
    private String docType;// 1 打赏收益，2 微信，3 银行卡，5 支付宝
    private String createTime;
    private String outMoney;
    private String inMoney;
    private String state;// 处理中、提现失败…
    private String memo;

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getInMoney() {
        return inMoney;
    }

    public void setInMoney(String inMoney) {
        this.inMoney = inMoney;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
