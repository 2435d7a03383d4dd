package com.fenlario.common.entity;

/**
 * One "@name" mention found in a post's text: its span [start, end) and the name after the @.
 */
public class AtEntity {

	public int start;
	public int end;
	public String atContent;

	public AtEntity(int start, int end, String atContent) {
		this.start = start;
		this.end = end;
		this.atContent = atContent;
	}
}
