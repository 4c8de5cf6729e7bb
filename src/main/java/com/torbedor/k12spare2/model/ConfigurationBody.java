/*
 * Binds the message field of a JSON object through fastjson, defaulting to an empty string.
 */
package com.torbedor.k12spare2.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ConfigurationBody {
    @JSONField(name = "message")
    public String message = "";
}
