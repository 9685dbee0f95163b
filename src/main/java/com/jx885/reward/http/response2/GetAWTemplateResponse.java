/*
 * Adds a typed BeanAWTemplate data field to BaseJavaResponse and does no parsing of its own. It is
 * declared Serializable.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.reward.model.BeanAWTemplate;

import java.io.Serializable;

public class GetAWTemplateResponse extends BaseJavaResponse implements Serializable {
    private BeanAWTemplate data;

    public BeanAWTemplate getData() {
        return data;
    }

    public void setData(BeanAWTemplate data) {
        this.data = data;
    }
}
