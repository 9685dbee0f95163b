/*
 * Groups five template sections (common, music, template, depiction and designation), each in its
 * own holder type. The music and template sections keep their entries as raw JSON object strings.
 * They turn those into BeanAWTemplateMusic and BeanAWTemplateBg lists on demand through
 * JsonManager. The depiction and designation sections hold four plain string lists, km1 to km4,
 * with no conversion.
 */
package com.jx885.reward.model;

import com.jx885.library.http.network.JsonManager;

import java.io.Serializable;
import java.util.List;

/**
 * Description：包含《common》《template》《music》《depiction》《designation》
 */

public class BeanAWTemplate  implements Serializable{

    private BeanAWTemplateCommon common;
    private BeanMusic music;
    private BeanTemplate template;
    private BeanDepiction depiction;
    private BeanDesignation designation;

    public BeanAWTemplateCommon getCommon() {
        return common;
    }

    public void setCommon(BeanAWTemplateCommon common) {
        this.common = common;
    }

    public BeanMusic getMusic() {
        return music;
    }

    public void setMusic(BeanMusic music) {
        this.music = music;
    }

    public BeanTemplate getTemplate() {
        return template;
    }

    public void setTemplate(BeanTemplate template) {
        this.template = template;
    }

    public BeanDepiction getDepiction() {
        return depiction;
    }

    public void setDepiction(BeanDepiction depiction) {
        this.depiction = depiction;
    }

    public BeanDesignation getDesignation() {
        return designation;
    }

    public void setDesignation(BeanDesignation designation) {
        this.designation = designation;
    }

    /**
     * A non-static inner class, like its siblings, so each instance belongs to an enclosing
     * BeanAWTemplate.
     */
    public class BeanMusic implements Serializable {

        /**
         * Each element is expected to be one JSON object in text form, which getAWMusic relies on.
         */
        private List<String> music;

        public List<String> getMusic() {
            return music;
        }

        public void setMusic(List<String> music) {
            this.music = music;
        }

        /**
         * List.toString joins the elements as "[a, b]". That forms JSON array text only when each
         * element is itself an object string. For example, {"id":1} and {"id":2} become [{"id":1},
         * {"id":2}]. The list is parsed again on every call, and an unset list throws
         * NullPointerException.
         */
        public List<BeanAWTemplateMusic> getAWMusic() {
            return JsonManager.jsonToList(music.toString(), BeanAWTemplateMusic.class);
        }
    }

    public class BeanTemplate implements Serializable {

        private List<String> template;

        public List<String> getTemplate() {
            return template;
        }

        public void setTemplate(List<String> template) {
            this.template = template;
        }

        /**
         * Same array-rebuilding approach as getAWMusic, giving one BeanAWTemplateBg per template
         * element string.
         */
        public List<BeanAWTemplateBg> getAWTemplate() {
            return JsonManager.jsonToList(template.toString(), BeanAWTemplateBg.class);
        }
    }

    /**
     * Four parallel string lists, km1 to km4. Unlike music and template, nothing here is parsed
     * further.
     */
    public class BeanDepiction  implements Serializable {

        private List<String> km1;
        private List<String> km2;
        private List<String> km3;
        private List<String> km4;

        public List<String> getKm1() {
            return km1;
        }

        public void setKm1(List<String> km1) {
            this.km1 = km1;
        }

        public List<String> getKm2() {
            return km2;
        }

        public void setKm2(List<String> km2) {
            this.km2 = km2;
        }

        public List<String> getKm3() {
            return km3;
        }

        public void setKm3(List<String> km3) {
            this.km3 = km3;
        }

        public List<String> getKm4() {
            return km4;
        }

        public void setKm4(List<String> km4) {
            this.km4 = km4;
        }
    }

    /**
     * Same shape as BeanDepiction but a separate type, so each section is filled from its own key.
     */
    public class BeanDesignation  implements Serializable {

        private List<String> km1;
        private List<String> km2;
        private List<String> km3;
        private List<String> km4;

        public List<String> getKm1() {
            return km1;
        }

        public void setKm1(List<String> km1) {
            this.km1 = km1;
        }

        public List<String> getKm2() {
            return km2;
        }

        public void setKm2(List<String> km2) {
            this.km2 = km2;
        }

        public List<String> getKm3() {
            return km3;
        }

        public void setKm3(List<String> km3) {
            this.km3 = km3;
        }

        public List<String> getKm4() {
            return km4;
        }

        public void setKm4(List<String> km4) {
            this.km4 = km4;
        }
    }
}
