/*
 * fastjson binding for a JSON object whose material array becomes a list of MeterialItem entries.
 */
package com.torbedor.k12spare2.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MeterialBody {
    @JSONField(name = "material")
    public List<MeterialItem> material;
}
