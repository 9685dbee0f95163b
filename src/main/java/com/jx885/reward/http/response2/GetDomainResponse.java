/*
 * Envelope of the OSS file getDomain.json: an error code plus the two server bases that
 * OSSAction.getDomain stores with DefaultPreferences.setServer.
 */
package com.jx885.reward.http.response2;

import java.io.Serializable;

public class GetDomainResponse implements Serializable {

    private int errcode;
    private BeanDomain data;

    /**
     * Success means errcode is exactly 0.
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

    public BeanDomain getData() {
        return data;
    }

    public void setData(BeanDomain data) {
        this.data = data;
    }

    /**
     * domain is the .NET server base, domainJava the Java server base.
     */
    public static class BeanDomain implements Serializable {
        private String domain;
        private String domainJava;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getDomainJava() {
            return domainJava;
        }

        public void setDomainJava(String domainJava) {
            this.domainJava = domainJava;
        }
    }
}
