/*
 * Read-only text and Integer order, with no toString, unlike the current-package MessagesItem.
 */
package com.alteto.welfareassistant.models.trita.diseaserecognizer.talk;

public class MessagesItem
{
	private String text;

	private Integer order;

	public String getText(){
		return text;
	}

	public Integer getOrder(){
		return order;
	}
}
