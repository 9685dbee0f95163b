/*
 * Serializable record of a user identified by openid and unionid, built empty for setter-based
 * filling or with openid, unionid, name, head picture and sex in one call.
 */
package com.jx885.reward.model;

import java.io.Serializable;

public class BeanWXUser implements Serializable {
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * field changes, as long as the number itself is left unchanged.
	 */
	private static final long serialVersionUID = 5009321231845024536L;

	public BeanWXUser() {
	}

	public BeanWXUser(String openid, String unionid, String name,
			String headPic, String sex) {
		// The five-argument constructor leaves id at 0 and CreateTime and Coachid null; only the
		// five given values are set.
		super();
		Openid = openid;
		this.unionid = unionid;
		Name = name;
		HeadPic = headPic;
		Sex = sex;
	}

	private int id;
	private String CreateTime;
	/**
	 * Coachid is a String here, while BeanRewardHistory holds it as an int.
	 */
	private String Coachid;
	private String HeadPic;
	private String Openid;
	private String Name;
	private String Sex;
	private String unionid;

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

	public String getCoachid() {
		return Coachid;
	}

	public void setCoachid(String coachid) {
		Coachid = coachid;
	}

	public String getHeadPic() {
		return HeadPic;
	}

	public void setHeadPic(String headPic) {
		HeadPic = headPic;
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

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
