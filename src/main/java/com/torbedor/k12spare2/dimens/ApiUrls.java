/*
 * Builds endpoint URLs for the material and message APIs from the plugin's base PHP URL.
 */
package com.torbedor.k12spare2.dimens;

import com.torbedor.iReader.plugin.PluginRely;

public final class ApiUrls {

    public static final String MATERIAL_URL = PluginRely.URL_BASE_PHP + "/zybk/api/comic/material";
    public static final String MESSAGE_URL = PluginRely.URL_BASE_PHP + "/zybk/api/comic/message";
}
