/*
 * Groups four card-template sections, each in its own holder type. The music and template sections
 * keep raw JSON object strings, which are parsed on demand into BeanGRTemplateMusic and
 * BeanGRTemplateBg lists through JsonManager. The bestWishes section stays a plain list of
 * strings.
 */
package com.jx885.reward.model;

import com.jx885.library.http.network.JsonManager;

import java.io.Serializable;
import java.util.List;

/**
 * Description：{common：{},template:{}， music：{}, bestWishes：{}}
 */

public class BeanGRTemplate implements Serializable {

    private BeanGRTemplateCommon common;
    private BeanTemplate template;
    private BeanMusic music;
    private BeanBestWishes bestWishes;

    public BeanGRTemplateCommon getCommon() {
        return common;
    }

    public void setCommon(BeanGRTemplateCommon common) {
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

    public BeanBestWishes getBestWishes() {
        return bestWishes;
    }

    public void setBestWishes(BeanBestWishes bestWishes) {
        this.bestWishes = bestWishes;
    }

    /**
     * A non-static inner class, like its siblings, so each instance is bound to an enclosing
     * BeanGRTemplate.
     */
    public class BeanMusic implements Serializable {

        private List<String> music;

        public List<String> getMusic() {
            return music;
        }

        public void setMusic(List<String> music) {
            this.music = music;
        }

        /**
         * Rebuilds array text with List.toString and parses it on every call. Each element must be
         * a JSON object string, and an unset list throws NullPointerException.
         */
        public List<BeanGRTemplateMusic> getGRMusic() {
            return JsonManager.jsonToList(music.toString(), BeanGRTemplateMusic.class);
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
         * Same approach for template entries. For example, two object strings in the list become a
         * two-item BeanGRTemplateBg list.
         */
        public List<BeanGRTemplateBg> getGRTemplate() {
            return JsonManager.jsonToList(template.toString(), BeanGRTemplateBg.class);
        }
    }

    /**
     * The wishes stay plain strings; nothing parses them.
     */
    public class BeanBestWishes implements Serializable{
        private List<String> bestWishes;

        public List<String> getBestWishes() {
            return bestWishes;
        }

        public void setBestWishes(List<String> bestWishes) {
            this.bestWishes = bestWishes;
        }
    }
}
