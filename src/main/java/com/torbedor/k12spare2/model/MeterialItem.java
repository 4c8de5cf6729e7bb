/*
 * Holds a picture reference read from JSON and turns it into a local download path through
 * PluginRely.
 */
package com.torbedor.k12spare2.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.plugin.PluginRely;

public class MeterialItem {
    @JSONField(name = "pic")
    public String pic;

    public String getPicPath() {
        return PluginRely.getDownloadFullIconPathHashCode(pic);
    }
}
