/*
 * Read-only option group made of a type string and a map of string entries.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.current;

import java.util.HashMap;

public class OptionsItem {

    private HashMap<String,String> entries;

    private String type;



    public String getType(){
        return type;
    }

    public HashMap<String,String> getEntries(){
        return entries;
    }

    @Override
    public String toString(){
        // Embeds the map's own toString form, such as {0=a}, between quotes under an "options"
        // label.
        return
                "\"options\":[\"entries\" : \"" + entries + "\"," +
                        "\"type\" : \"" + type + "\"" +
                        "]";
    }
}
