/*
 * Share-module preferences backed by the file module_share; only this class can construct it.
 */
package com.jx885.module.share.storage;

import com.jx885.library.storage.BasePreferences;

public class ModuleSharePreferences extends BasePreferences {

    private ModuleSharePreferences() {
        super(true);
    }

    @Override
    protected String getFileName() {
        return "module_share";
    }
}
