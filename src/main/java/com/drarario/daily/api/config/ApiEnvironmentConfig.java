/*
 * Holds one method's environment values: three single strings and four string arrays whose lengths
 * the constructor checks against the sizes in ApiConfigWrapper.
 */
package com.drarario.daily.api.config;

import java.security.InvalidParameterException;

public final class ApiEnvironmentConfig {
    private static final String TAG = "ApiConfig";

    /**
     * Must stay declared above the three arrays that use it: instance fields initialise in textual
     * order, and if it were moved below them it would still be 0, giving zero-length defaults.
     */
    private int arraySize = ApiConfigWrapper.GROUP_SIZE;
    private String name;

    public String rdUrl;
    public String qaUrl;
    public String releaseUrl;
    private String[] rdConfigs = new String[arraySize];
    private String[] qaConfigs = new String[arraySize];
    private String[] releaseConfigs = new String[arraySize];
    /**
     * Defaults to nine nulls when the constructor receives no array; getDebugUrl indexes it
     * directly.
     */
    public String[] allConfigs = new String[ApiConfigWrapper.ALL_SIZE];

    public ApiEnvironmentConfig(String name, String rdUrl, String qaUrl,
            String releaseUrl, String[] rdConfigs, String[] qaConfigs,
            String[] releaseConfigs, String[] allConfigs) {
        super();
        this.name = name;
        this.rdUrl = rdUrl;
        this.qaUrl = qaUrl;
        this.releaseUrl = releaseUrl;
        // A null array keeps the default of nulls. A non-null one must have exactly the expected
        // length, or the unchecked InvalidParameterException is thrown and no config is created.
        // The caller's array itself is stored, not a copy.
        if (rdConfigs != null) {
            checkGroupSize(rdConfigs, ApiConfigWrapper.GROUP_SIZE);
            this.rdConfigs = rdConfigs;
        }
        if (qaConfigs != null) {
            checkGroupSize(qaConfigs, ApiConfigWrapper.GROUP_SIZE);
            this.qaConfigs = qaConfigs;
        }
        if (releaseConfigs != null) {
            checkGroupSize(releaseConfigs, ApiConfigWrapper.GROUP_SIZE);
            this.releaseConfigs = releaseConfigs;
        }
        if (allConfigs != null) {
            checkGroupSize(allConfigs, ApiConfigWrapper.ALL_SIZE);
            this.allConfigs = allConfigs;
        }
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public final String getRdUrl() {
        return rdUrl;
    }

    private void setRdUrl(String rdUrl) {
        this.rdUrl = rdUrl;
    }

    public final String getQaUrl() {
        return qaUrl;
    }

    private void setQaUrl(String qaUrl) {
        this.qaUrl = qaUrl;
    }

    public final String getReleaseUrl() {
        return releaseUrl;
    }

    private void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

    private String getRdConfig(int index) {
        return rdConfigs[index];
    }

    private void setRdConfigs(String[] rdConfigs) {
        this.rdConfigs = rdConfigs;
    }

    private String getQaConfig(int index) {
        return this.qaConfigs[index];
    }

    private void setQaConfigs(String[] qaConfigs) {
        this.qaConfigs = qaConfigs;
    }

    private String getReleaseConfig(int index) {
        return releaseConfigs[index];
    }

    private void setReleaseConfigs(String[] releaseConfigs) {
        this.releaseConfigs = releaseConfigs;
    }

    /**
     * No bounds check: index must be 0 to 8 for an array of ALL_SIZE.
     */
    public final String getConfig(int index) {
        return allConfigs[index];
    }

    private void setAllConfigs(String[] allConfigs) {
        this.allConfigs = allConfigs;
    }

    /**
     * Example: a four-entry rd array fails with "configs.length is not equal config group size:
     * 3".
     */
    private static void checkGroupSize(String[] data, int configGroupSize) {
        if (data.length != configGroupSize) {
            throw new InvalidParameterException(
                    "configs.length is not equal config group size: "
                            + configGroupSize);
        }
    }

}
