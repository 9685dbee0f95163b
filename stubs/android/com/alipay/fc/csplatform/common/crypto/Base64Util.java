/*
 * Stand-in for the customer-service SDK's Base64Util: decodes standard Base64 (line breaks
 * allowed), e.g. the public key from the manifest.
 */
package com.alipay.fc.csplatform.common.crypto;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
