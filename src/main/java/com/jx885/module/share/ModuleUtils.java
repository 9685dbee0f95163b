/*
 * Extends the shared module utilities with one helper that builds storage folder paths under the
 * "share" area.
 */
package com.jx885.module.share;

import com.jx885.library.BaseApp;
import com.jx885.library.BaseModuleUtils;

public class ModuleUtils extends BaseModuleUtils {


    public static String getAttachPath(String folderName){
        return BaseApp.getSdcardFolder("share", folderName);
    }

}
