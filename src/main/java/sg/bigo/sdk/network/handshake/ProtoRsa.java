/*
 * Keeps one process-wide 2048-bit RSA key pair, created on the first successful getInstance call.
 * The public key is read by the handshake classes, and the private key decrypts the key material
 * that servers send back. The Cipher is set up once in decrypt mode with PKCS1 padding and is
 * reused by decrypt. If any setup step throws, the error is only logged and instance stays null,
 * so the next getInstance call tries again and callers must check for null.
 */
package sg.bigo.sdk.network.handshake;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import sg.bigo.log.Logger;

public final class ProtoRsa {
    private static final String TAG = "ProtoRSA";
    private static ProtoRsa instance;
    /**
     * Package-private so that the handshake classes can read the exponent and modulus directly.
     */
    RSAPublicKey publicKey = null;
    private RSAPrivateKey privateKey = null;
    private Cipher cipher = null;

    private ProtoRsa() {}

    public static synchronized ProtoRsa getInstance() {
        if (instance == null) {
            ProtoRsa p = new ProtoRsa();
            try {
                KeyPairGenerator psKeyGen = KeyPairGenerator.getInstance("RSA");
                // F4 is the public exponent 65537.
                psKeyGen.initialize(new RSAKeyGenParameterSpec(2048,
                        RSAKeyGenParameterSpec.F4));
                KeyPair psKeyPair = psKeyGen.generateKeyPair();
                p.publicKey = (RSAPublicKey) psKeyPair.getPublic();
                p.privateKey = (RSAPrivateKey) psKeyPair.getPrivate();
                p.cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                p.cipher.init(Cipher.DECRYPT_MODE, p.privateKey);
                // Assigned only after every step has succeeded, so an object that is only partly
                // set up is never returned.
                instance = p;
            } catch (NoSuchAlgorithmException e) {
                Logger.error("ProtoRSA", e.toString());
            } catch (InvalidAlgorithmParameterException e) {
                Logger.error("ProtoRSA", e.toString());
            } catch (NoSuchPaddingException e) {
                Logger.error("ProtoRSA", e.toString());
            } catch (InvalidKeyException e) {
                Logger.error("ProtoRSA", e.toString());
            }
        }
        return instance;
    }

    public final RSAPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Synchronized because the one Cipher keeps state between calls and is shared by every caller.
     * Returns null after logging a bad block size or bad padding.
     */
    public final synchronized byte[] decrypt(byte[] encryptedKey) {
        try {
            return cipher.doFinal(encryptedKey);
        } catch (IllegalBlockSizeException e) {
            Logger.error("ProtoRSA", e.toString());
        } catch (BadPaddingException e) {
            Logger.error("ProtoRSA", e.toString());
        }
        return null;
    }
}
