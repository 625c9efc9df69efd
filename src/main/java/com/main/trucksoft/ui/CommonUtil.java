/*
 * Encodes bytes as Base64 text for upload; the constructor takes a context but keeps nothing from
 * it.
 */
package com.main.trucksoft.ui;

import android.content.Context;
import android.util.Base64;

public class CommonUtil {
    public CommonUtil(Context context) {
    }

    /**
     * The bytes as Base64 text on one line, as the photo upload sends them.
     */
    public String ecode64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
