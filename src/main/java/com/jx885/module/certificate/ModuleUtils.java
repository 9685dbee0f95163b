/*
 * Extends the shared module utilities with one helper that builds storage folder paths under the
 * "certificate" area (diploma and entryNotice images).
 */
package com.jx885.module.certificate;

import com.jx885.library.BaseApp;
import com.jx885.library.BaseModuleUtils;

public class ModuleUtils extends BaseModuleUtils {


    public static String getAttachPath(String folderName){
        return BaseApp.getSdcardFolder("certificate", folderName);
    }

}
