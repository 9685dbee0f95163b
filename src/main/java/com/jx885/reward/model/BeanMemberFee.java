/*
 * Plain holder for one membership fee option: its prices, which payment methods are open, and its
 * id, name and icon. It is neither Serializable nor an ItemType, unlike most model classes here.
 */
package com.jx885.reward.model;

public class BeanMemberFee {
	/**
	 * Both prices are ints and read 0 until set, so any fractional amount has to be handled by
	 * whoever fills them.
	 */
	private int oldprice;
	private int price;
	private boolean Account;// 余额支付是否可用
	private boolean Wxpay;// 微信支付是否可用

	private int memberFeeId;
	private String feeName;
	private String feeIcon;

	public int getOldprice() {
		return oldprice;
	}

	public void setOldprice(int oldprice) {
		this.oldprice = oldprice;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isAccount() {
		return Account;
	}

	public void setAccount(boolean account) {
		Account = account;
	}

	public boolean isWxpay() {
		return Wxpay;
	}

	public void setWxpay(boolean wxpay) {
		Wxpay = wxpay;
	}

	public int getMemberFeeId() {
		return memberFeeId;
	}

	public void setMemberFeeId(int memberFeeId) {
		this.memberFeeId = memberFeeId;
	}

	public String getFeeName() {
		return feeName;
	}

	public void setFeeName(String feeName) {
		this.feeName = feeName;
	}

	public String getFeeIcon() {
		return feeIcon;
	}

	public void setFeeIcon(String feeIcon) {
		this.feeIcon = feeIcon;
	}

}
