/*
 * Its key field hides, rather than overrides, EncryptionHelper.key, so code must read
 * EncryptionHelper2.key by name to get App.key2.
 */
package com.midano.qmwallet.utils;

import com.midano.qmwallet.App;

/**
 * The same signing and AES as EncryptionHelper, under the string resource "key2": used for the
 * product-list interface that OkHttpNew.post2 calls.
 */
public class EncryptionHelper2 extends EncryptionHelper {
    public static String key = App.key2;
}
