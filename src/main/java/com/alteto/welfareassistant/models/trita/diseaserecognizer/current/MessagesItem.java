/*
 * Read-only pair of a text string and an int order, with a toString for logging.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.current;

public class MessagesItem {

    private String text;

    private int order;

    public String getText(){
        return text;
    }

    public int getOrder(){
        return order;
    }

    @Override
    public String toString(){
        // Because order is a primitive int, an unset order prints as '0'.
        return
                "MessagesItem{" +
                        "text = '" + text + '\'' +
                        ",order = '" + order + '\'' +
                        "}";
    }
}
