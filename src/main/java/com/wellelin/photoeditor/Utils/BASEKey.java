package com.wellelin.photoeditor.Utils;

import android.content.Context;

/**
 * The base key, set up the same way as DHKeyAgreement's.
 */
public class BASEKey {

    public static String CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) throws Exception {
        return DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(name, mode, context);
    }
}
