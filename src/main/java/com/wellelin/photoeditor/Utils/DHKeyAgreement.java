package com.wellelin.photoeditor.Utils;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Key setup: two parties agree on a Diffie-Hellman secret, and its SHA-256 digest is the 256-bit
 * key. The key is kept Base64-encoded in the private preferences file named by mode, under name.
 */
public class DHKeyAgreement {

    public static String CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) throws Exception {
        KeyPairGenerator aliceGenerator = KeyPairGenerator.getInstance("DH");
        aliceGenerator.initialize(2048);
        KeyPair alice = aliceGenerator.generateKeyPair();

        // The other party takes the same group parameters from the first public key.
        KeyPairGenerator bobGenerator = KeyPairGenerator.getInstance("DH");
        bobGenerator.initialize(((DHPublicKey) alice.getPublic()).getParams());
        KeyPair bob = bobGenerator.generateKeyPair();

        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(alice.getPrivate());
        agreement.doPhase(bob.getPublic(), true);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());

        String encoded = Base64.encodeToString(key, Base64.NO_WRAP);
        context.getSharedPreferences(mode, Context.MODE_PRIVATE).edit().putString(name, encoded).apply();
        return encoded;
    }
}
