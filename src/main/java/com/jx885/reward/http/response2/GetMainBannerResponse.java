/*
 * Typed model whose data nests a mainBannerBig object holding a v2_6_0 list of strings, filled by
 * whatever maps JSON onto this shape. It has no parsing logic.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;

import java.io.Serializable;
import java.util.List;

public class GetMainBannerResponse extends BaseJavaResponse {

    private BeanResult data;

    public BeanResult getData() {
        return data;
    }

    public void setData(BeanResult data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing response object, and any
     * mapper that builds it must support that.
     */
    public class BeanResult implements Serializable {
        private BeanDictType mainBannerBig;

        public BeanDictType getMainBannerBig() {
            return mainBannerBig;
        }

        public void setMainBannerBig(BeanDictType mainBannerBig) {
            this.mainBannerBig = mainBannerBig;
        }

        public class BeanDictType implements Serializable {
            /**
             * The field name must match its JSON key exactly for name-based binding.
             */
            private List<String> v2_6_0;

            public List<String> getV2_6_0() {
                return v2_6_0;
            }

            public void setV2_6_0(List<String> v2_6_0) {
                this.v2_6_0 = v2_6_0;
            }
        }
    }
}
