/*
 * Poster-list response that inherits status handling from BaseJavaResponse and carries a public
 * list of posters, which may be null or empty.
 */
package com.jx885.module.share.http.response;

import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.module.share.model.BeanMulitQrcode;

import java.util.ArrayList;

public class GetPosterResponse extends BaseJavaResponse {
	
	public ArrayList<BeanMulitQrcode> data;

	public ArrayList<BeanMulitQrcode> getData() {
		return data;
	}

	public void setData(ArrayList<BeanMulitQrcode> data) {
		this.data = data;
	}

}
