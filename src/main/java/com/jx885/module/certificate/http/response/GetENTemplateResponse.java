/*
 * Shapes the entry-notice template dictionary reply. data holds a common part plus a template part
 * whose list of JSON strings is parsed into BeanENTemplate objects when asked. getDictEntryNotice
 * caches a reply only when data, common and template are all present.
 */
package com.jx885.module.certificate.http.response;

import com.jx885.library.http.network.JsonManager;
import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.module.certificate.model.BeanENTemplate;
import com.jx885.module.certificate.model.BeanENTemplateCommon;

import java.io.Serializable;
import java.util.List;

public class GetENTemplateResponse extends BaseJavaResponse implements Serializable {

    private BeanData data = null;

    public BeanData getData() {
        return data;
    }

    public void setData(BeanData data) {
        this.data = data;
    }

    public class BeanData implements Serializable {

        private BeanENTemplateCommon common = null;
        private BeanTemplate template = null;

        public BeanENTemplateCommon getCommon() {
            return common;
        }

        public void setCommon(BeanENTemplateCommon common) {
            this.common = common;
        }

        public BeanTemplate getTemplate() {
            return template;
        }

        public void setTemplate(BeanTemplate template) {
            this.template = template;
        }

        public class BeanTemplate implements Serializable {
            private List<String> template = null;

            public List<String> getTemplate() {
                return template;
            }

            public void setTemplate(List<String> template) {
                this.template = template;
            }

            /**
             * Parses again on every call, using the list's toString, which brackets the elements
             * and joins them with commas. Each string must be a JSON object for the result to be a
             * valid array. A null template list throws NullPointerException.
             */
            public List<BeanENTemplate> getENTemplate() {
                return JsonManager.jsonToList(template.toString(), BeanENTemplate.class);
            }
        }
    }

}
