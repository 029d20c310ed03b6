/*
 * Supplies signature bytes. Config2 exposes it only through private accessors.
 */
package sg.bigo.sdk.antisdk.config;

public interface SignatureProvider {
    byte[] getSignature();
}
