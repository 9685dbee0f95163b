/*
 * Envelope of the OSS file getVersion.json: the error code plus the latest published version.
 */
package com.jx885.reward.http.response;

import com.jx885.library.http.model.BeanVersion;
import com.jx885.library.http.response.BaseJavaResponse;

public class GetVersionResponse extends BaseJavaResponse {

    private BeanVersion data;

    public BeanVersion getData() {
        return data;
    }

    public void setData(BeanVersion data) {
        this.data = data;
    }
}
