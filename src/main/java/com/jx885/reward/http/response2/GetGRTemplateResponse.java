/*
 * Adds a typed BeanGRTemplate data field to BaseJavaResponse, with no parsing logic. It is
 * declared Serializable.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.reward.model.BeanGRTemplate;

import java.io.Serializable;

public class GetGRTemplateResponse extends BaseJavaResponse implements Serializable {
    private BeanGRTemplate data;

    public BeanGRTemplate getData() {
        return data;
    }

    public void setData(BeanGRTemplate data) {
        this.data = data;
    }
}
