/*
 * Keeps a boolean under key loginCache in BasePreferences. getLoginCache returns false until
 * setLoginCache has stored true.
 */
package com.jx885.reward.utils;

import com.jx885.library.storage.BasePreferences;

public class Sp extends BasePreferences {

    public void setLoginCache(){
        setBooleanValue("loginCache",true);
    }

    public Boolean getLoginCache(){
        return getBooleanValue("loginCache",false);
    }

    public void Sp() {
    }

    @Override
    protected String getFileName() {
        return null;
    }
}
