/*
 * Holds one base URL per environment for each backend area and resolves the one to use from an
 * environment name. Release URLs are returned as-is; an empty sandbox, prepare or feature entry
 * falls back to the release URL.
 */
package com.nortevan.network;

/**
 * Domain 枚举类，用于生成所支持的环境的 URL
 *
 */
enum Domain {
    CONFIG(      "https://api.sdkvendor.example",     "https://apisandbox.sdkvendor.example",  "https://api-pre.sdkvendor.example",  "https://api-feature.sdkvendor.example"),
    AUTH(        "https://api.sdkvendor.example",     "https://apisandbox.sdkvendor.example",  "https://api-pre.sdkvendor.example",  "https://api-feature.sdkvendor.example"),
    USER(        "https://api.sdkvendor.example",     "https://apisandbox.sdkvendor.example",  "https://api-pre.sdkvendor.example",  "https://api-feature.sdkvendor.example"),
    ORDER(       "https://api.sdkvendor.example",     "https://apisandbox.sdkvendor.example",  "https://api-pre.sdkvendor.example",  "https://api-feature.sdkvendor.example"),
    /**
     * LOG uses the same host for release and sandbox.
     */
    LOG(         "https://sdklog.sdkvendor.example",  "https://sdklog.sdkvendor.example",      "https://api-pre.sdkvendor.example",  "https://api-feature.sdkvendor.example"),
    REPORT(      "https://api.sdkvendor.example",     "https://apisandbox.sdkvendor.example",  "https://api-pre.sdkvendor.example",  "https://api-feature.sdkvendor.example"),
    /**
     * Empty prepare and feature entries here and on the next two constants resolve to the release
     * URL in getURL.
     */
    REPORT_WS(   "wss://ws.sdkvendor.example:9090",   "wss://wssandbox.sdkvendor.example:9090", "",                                  ""),
    MSG(         "https://msgservice.sdkvendor.example", "https://msgsandbox.sdkvendor.example", "",                                 ""),
    AD(          "https://api.sdkvendor.example",     "https://apisandbox.sdkvendor.example",  "",                                   "");

    private String release;
    private String sandbox;
    private String prepare;
    private String feature;

    /**
     * Arguments are taken in the fixed order release, sandbox, prepare, feature.
     */
    Domain(String release, String sandbox, String prepare, String feature) {
        this.release = release;
        this.sandbox = sandbox;
        this.prepare = prepare;
        this.feature = feature;
    }

    /**
     * 获取不同的环境的 URL
     * @param env release/sandbox/prepare/feature
     * @return baseUrl
     */
    public String getURL(String env) {
        // Matching is case-insensitive, so "Sandbox" selects the sandbox URL; a null env throws
        // NullPointerException from toLowerCase.
        switch (env.toLowerCase()) {
            case "release": return this.release;
            case "sandbox": return this.sandbox.equals("")?this.release:this.sandbox;
            // For example MSG with "prepare" finds an empty entry and returns its release URL.
            case "prepare": return this.prepare.equals("")?this.release:this.prepare;
            case "feature": return this.feature.equals("")?this.release:this.feature;
            default:
                // Any name other than these four ends here, so init must be given one of them.
                throw new IllegalArgumentException("Env is not support");
        }
    }
}
