/*
 * A single on/off switch that the host supplies through Config2.
 */
package sg.bigo.sdk.antisdk.config;

public interface FeatureToggle {
    boolean enable();
}
