/*
 * Implements OnestopService.IhttpResul with a getResul that ignores its result.
 */
package com.fenlario.activity.topic.knowledge;

class IhttpResulImpl<T> implements OnestopService.IhttpResul<T> {

	public IhttpResulImpl() {
		super();
	}

	@Override
	public void getResul(T t) {
	}

}
