/*
 * Envelope of the OSS file getDomain.json: the error code plus the two server bases that
 * OSSAction.getDomain stores with DefaultPreferences.setServer.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;

import java.io.Serializable;

public class GetDomainResponse extends BaseJavaResponse {

    private BeanDomain data;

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
