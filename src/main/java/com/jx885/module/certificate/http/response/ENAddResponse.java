package com.jx885.module.certificate.http.response;

import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.module.certificate.model.BeanENPhoto;

import java.io.Serializable;

/**
 * Parsed reply of createNoticeDiploma. The saved record arrives as a BeanENPhoto in data, which
 * stays null unless the reply sets it.
 */
public class ENAddResponse extends BaseJavaResponse implements Serializable {

    private BeanENPhoto data = null;

    public BeanENPhoto getData() {
        return data;
    }

    public void setData(BeanENPhoto data) {
        this.data = data;
    }
}
