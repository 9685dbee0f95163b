/*
 * Shapes the diploma template dictionary reply. data holds a common part with the canvas size and
 * background URL, plus a template part whose list of JSON strings is turned into BeanDCTemplate
 * objects on demand. getDictDiploma caches a reply only when data, common and template are all
 * present.
 */
package com.jx885.module.certificate.http.response;

import com.jx885.library.http.network.JsonManager;
import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.module.certificate.model.BeanDCTemplate;
import com.jx885.module.certificate.model.BeanDCTemplateCommon;

import java.io.Serializable;
import java.util.List;

public class GetDCTemplateResponse extends BaseJavaResponse implements Serializable {

    private BeanData data = null;

    public BeanData getData() {
        return data;
    }

    public void setData(BeanData data) {
        this.data = data;
    }

    public class BeanData implements Serializable {

        private BeanDCTemplateCommon common = null;
        private BeanTemplate template = null;

        public BeanDCTemplateCommon getCommon() {
            return common;
        }

        public void setCommon(BeanDCTemplateCommon common) {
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
             * Parses again on every call, using the list's toString, which wraps the elements in
             * brackets and joins them with commas. Each string must therefore be a JSON object for
             * the result to form a JSON array. A null template list throws NullPointerException.
             */
            public List<BeanDCTemplate> getDCTemplate() {
                return JsonManager.jsonToList(template.toString(), BeanDCTemplate.class);
            }
        }
    }

}
