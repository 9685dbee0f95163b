/*
 * Serializable envelope for the static-parameter endpoint: an error code plus a BeanJKStaticParam
 * payload, which lets ShareAction store the whole response in ACache.
 */
package com.jx885.module.share.http.response;

import com.jx885.module.share.model.BeanJKStaticParam;

import java.io.Serializable;

public class GetJKStaticParamResponse implements Serializable {

	private int errcode;
	private BeanJKStaticParam data;

	public GetJKStaticParamResponse() {
		super();
	}

	public GetJKStaticParamResponse(int errcode, BeanJKStaticParam data) {
		super();
		this.errcode = errcode;
		this.data = data;
	}

	/**
	 * Success means errcode is exactly 0; any other value counts as failure, and ShareAction then
	 * skips caching.
	 */
	public boolean isSucc() {
		return errcode == 0;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public BeanJKStaticParam getData() {
		return data;
	}

	public void setData(BeanJKStaticParam data) {
		this.data = data;
	}

}
