/*
 * Read-only holder for one reply: a list of options, a list of messages, an int time, a type
 * string and an int sid. The lists use the item classes from the talk package, not the same-named
 * ones in this package. toString flattens all five values into one line for logging.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.current;

import java.util.List;

public class DiseaseRecognizerCurrentResponse {

    /**
     * The fully qualified names are required because this package declares its own OptionsItem and
     * MessagesItem, which would otherwise win.
     */
    private List<com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.OptionsItem> options;

    private List<com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.MessagesItem> messages;

    private int time;

    private String type;

    private int sid;

    public List<com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.OptionsItem> getOptions(){ return options; }

    public List<com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.MessagesItem> getMessages(){
        return messages;
    }

    public int getTime(){
        return time;
    }

    public String getType(){
        return type;
    }

    public int getSid(){
        return sid;
    }

    @Override
    public String toString(){
        // Wraps each value in single quotes; the lists print through their elements' toString,
        // which the talk item classes do not override.
        return
                "DiseaseRecognizerCurrentResponse{" +
                        "options = '" + options + '\'' +
                        ",messages = '" + messages + '\'' +
                        ",time = '" + time + '\'' +
                        ",type = '" + type + '\'' +
                        ",sid = '" + sid + '\'' +
                        "}";
    }
}
