/*
 * Typed model whose data nests a splashBg object holding a v2_6_0 list of strings, filled by a
 * mapper from JSON. It has no logic beyond accessors.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;

import java.io.Serializable;
import java.util.List;

public class GetMainSplashResponse extends BaseJavaResponse {

    private BeanResult data;

    public BeanResult getData() {
        return data;
    }

    public void setData(BeanResult data) {
        this.data = data;
    }

    /**
     * A non-static inner class: every instance needs an enclosing GetMainSplashResponse.
     */
    public class BeanResult implements Serializable {
        private BeanDictType splashBg;

        public BeanDictType getSplashBg() {
            return splashBg;
        }

        public void setSplashBg(BeanDictType splashBg) {
            this.splashBg = splashBg;
        }

        public class BeanDictType implements Serializable {
            /**
             * The name is kept as written because it has to match the incoming key.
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
