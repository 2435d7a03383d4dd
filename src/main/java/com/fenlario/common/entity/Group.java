package com.fenlario.common.entity;

import java.util.ArrayList;

/**
 * A list of results; Jackson binds a JSON array to it.
 */
public class Group<T> extends ArrayList<T> implements SnsType {

	private static final long serialVersionUID = 1L;

}
