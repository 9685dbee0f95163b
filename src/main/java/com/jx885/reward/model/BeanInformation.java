/*
 * Serializable record of one information entry: plain fields with getters and setters, a lenient
 * integer view of shflag, and an itemType() that always returns 0. Setters store values as given
 * with no checking, so unset Strings stay null and unset ints stay 0.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * Implements ItemType alongside Serializable, but itemType() returns a constant, so every instance
 * reports the same item type whatever showType holds.
 */
public class BeanInformation implements Serializable,
		ItemType {
	/**
	 * Most server values are kept as Strings here, even counts like ydcount and fxcount, so
	 * callers must parse them; only Hot is held as an int.
	 */
	private String ID;
	private String Title;
	private String Writer;
	private String UrlPath;
	private String Moditime;
	private int Hot;
	private String SmallImgs;
	private String ydcount;
	private String fxcount;
	private String LaudMoney;
	private String memo;
	private String shflag;
	private String coachid;

	/**
	 * The fields from showType on are apart from the values above, and showType, imgHeight and
	 * imgwidth read 0 until set.
	 */
	private int showType;
	private int imgHeight;
	private int imgwidth;
	private String imgPath;
	private String dateTime;
	private String openpage;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getWriter() {
		return Writer;
	}

	public void setWriter(String writer) {
		Writer = writer;
	}

	public String getUrlPath() {
		return UrlPath;
	}

	public void setUrlPath(String urlPath) {
		UrlPath = urlPath;
	}

	public String getModitime() {
		return Moditime;
	}

	public void setModitime(String moditime) {
		Moditime = moditime;
	}

	public int getHot() {
		return Hot;
	}

	public void setHot(int hot) {
		Hot = hot;
	}

	public String getSmallImgs() {
		return SmallImgs;
	}

	public void setSmallImgs(String smallImgs) {
		SmallImgs = smallImgs;
	}

	public String getYdcount() {
		return ydcount;
	}

	public void setYdcount(String ydcount) {
		this.ydcount = ydcount;
	}

	public String getFxcount() {
		return fxcount;
	}

	public void setFxcount(String fxcount) {
		this.fxcount = fxcount;
	}

	public String getLaudMoney() {
		return LaudMoney;
	}

	public void setLaudMoney(String laudMoney) {
		LaudMoney = laudMoney;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getShflag() {
		return shflag;
	}

	/**
	 * 文章审核标识转为整数，无法解析时返回0
	 */
	public int getShflagToInt() {
		// Starting at 0 means any parse failure leaves this default as the result.
		int shfFlag = 0;
		try {
			// Integer.valueOf throws on null, empty text, surrounding spaces, non-digits or values
			// outside the int range, and the empty catch swallows it; for example "2" gives 2
			// while " 2" or "abc" gives 0.
			shfFlag = Integer.valueOf(shflag);
		} catch (Exception e) {
		}
		return shfFlag;
	}

	public void setShflag(String shflag) {
		this.shflag = shflag;
	}

	public String getCoachid() {
		return coachid;
	}

	public void setCoachid(String coachid) {
		this.coachid = coachid;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getOpenpage() {
		return openpage;
	}

	public void setOpenpage(String openpage) {
		this.openpage = openpage;
	}

	@Override
	public int itemType() {
		return 0;
	}

}
