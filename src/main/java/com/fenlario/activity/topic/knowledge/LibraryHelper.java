/*
 * Defines integer position constants, numbered 0 to 2, for the library list views.
 */
package com.fenlario.activity.topic.knowledge;

public class LibraryHelper {

	// 全部知识库
	public static final int POSITION_ALL = 0;
	// 收藏的知识库
	public static final int POSITION_COLLECT = 1;
	// 我分享的知识库
	public static final int POSITION_MY = 2;
	public LibraryHelper(){}
}
