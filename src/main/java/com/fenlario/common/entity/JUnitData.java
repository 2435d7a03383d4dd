/*
 * Builds Task fixtures for tests in memory from a fixed string table. getTasks turns each row into
 * one Task and returns them in table order.
 */
package com.fenlario.common.entity;

import com.fenlario.activity.task.model.Task;

/**
 * junit测试数据集
 */
public class JUnitData {

	/**
	 * Each row has twelve columns; getTasks reads columns one to six and nine to ten and leaves
	 * the other four unread.
	 */
	private static final String[][] TASKS = {
			{ "1", "交作业", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "0", "1", "4904", "816",
					"751", "751" },
			{ "2", "交作业2", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "1", "2",
					"4904", "816", "751", "751" },
			{ "3", "交作业3", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "2", "1", "756",
					"4904", "751", "751" },
			{ "4", "交作业4", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "3", "2", "756",
					"816", "4904", "4904" },
			{ "5", "取媳妇", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "0", "1", "4904", "816",
					"751", "751" },
			{ "6", "取媳妇2", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "1", "2", "4904",
					"816", "751", "751" },
			{ "7", "取媳妇3", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "2", "1", "816",
					"751", "4904", "4904" },
			{ "8", "取媳妇4", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "3", "2", "756",
					"816", "4904", "4904" } };
	/**
	 * Two image paths joined by a comma; THUMBNAIL_PIC lists the same files with a _2 suffix
	 * before the extension.
	 */
	private static final String ORIGINAL_PIC = "imagesbbs019/1393465130711.jpg,imagesbbs019/1395716812139.jpg";
	private static final String THUMBNAIL_PIC = "imagesbbs019/1393465130711_2.jpg,imagesbbs019/1395716812139_2.jpg";

	private static final String ATTACH_PATH = "arctile/1395372482830.docx";
	private static final String ATTACH_TIP = "手机抢单搅局传统快递：普通人可抢单送件";

	/** 待办 */
	public static Group<Task> getTasks() {
		Group<Task> results = new Group<Task>();
		for (int i = 0; i < TASKS.length; i++) {
			Task task = new Task();
			for (int j = 0; j < TASKS[i].length; j++) {
				// k walks the row by position. Indexes 0 to 5 fill id through end time, the skip
				// moves k from 6 to 8, and 8 and 9 become sponsor and operator, so row one gives
				// sponsor 4904 and operator 816. k restarts at 0, so each pass of the inner loop
				// writes the same values.
				int k = 0;
				task.setId(TASKS[i][k++]);
				task.setTitle(TASKS[i][k++]);
				task.setContent(TASKS[i][k++]);
				task.setComment(TASKS[i][k++]);
				task.setStartTime(TASKS[i][k++]);
				task.setEndTime(TASKS[i][k++]);
				// 第7、8列不使用
				k += 2;
				task.setSponsor(TASKS[i][k++]);
				task.setOperator(TASKS[i][k++]);
			}
			 results.add(task);
		}
		return results;
	}

}
