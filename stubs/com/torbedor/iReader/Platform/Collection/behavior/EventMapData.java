// Stand-in for the host reader app's statistics event record.
package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * One statistics event the plug-in reports through PluginRely.showEvent / clickEvent.
 */
public class EventMapData {
    public String page_name;
    public String page_key;
    public String cli_res_name;
    public String cli_res_type;
}
