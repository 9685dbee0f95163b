package com.jx885.module.certificate.http.response;

import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.module.certificate.model.BeanENPhoto;

import java.io.Serializable;
import java.util.List;

/**
 * Parsed reply of queryMyNoticeDiploma. data holds one page of history records as a BeanENPhoto
 * list, and stays null when the reply has none.
 */
public class ENHistoryResponse extends BaseJavaResponse implements Serializable {

    private List<BeanENPhoto> data = null;

    public List<BeanENPhoto> getData() {
        return data;
    }

    public void setData(List<BeanENPhoto> data) {
        this.data = data;
    }
}
