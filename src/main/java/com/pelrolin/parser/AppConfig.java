/*
 * Reads the proxy setting from a JSON object's "domain" field.
 */
package com.pelrolin.parser;

import org.json.JSONObject;

public class AppConfig {

    // 代理地址
    public String proxy;

    public void setValue(JSONObject json) {

        proxy = json.optString("domain");
    }
}
