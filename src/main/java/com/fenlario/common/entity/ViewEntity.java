package com.fenlario.common.entity;

import android.view.View;

/**
 * A view and the data to bind to it, carried in a Handler message.
 */
public class ViewEntity {

	public View view;
	public Object data;
}
