/*
 * Supplies a fixed group of eight sample Task objects built from a constant string table, creating
 * new Task objects on every call.
 */
package com.fenlario.activity.task;

import com.fenlario.activity.task.model.Task;
import com.fenlario.common.entity.Group;

public class JUnitData {

	/* 附加的数据 */
	private static final String ORIGINAL_PIC = "imagesbbs019/1393465130711.jpg" + "," + "imagesbbs019/1395716812139.jpg";
	/**
	 * The thumbnail list pairs with the original list entry for entry, each name adding _2 before
	 * the extension.
	 */
	private static final String THUMBNAIL_PIC = "imagesbbs019/1393465130711_2.jpg" + "," + "imagesbbs019/1395716812139_2.jpg";
	private static final String ATTACH_TIP = "手机抢单搅局传统快递：普通人可抢单送件";
	private static final String ATTACH_PATH = "arctile/1395372482830.docx";
	
	/**
	 * Each row is one task; getTasks reads column 0 as id, 1 as title, 2 as content, 3 as comment,
	 * 4 and 5 as start and end time, 8 as sponsor and 9 as operator.
	 */
	private static final String[][] TASKS = new String[][]{
		{ "1", "交作业", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "0", "1","4904","816","751","751" },
		{ "2", "交作业2", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "1", "2","4904","816","751","751" },
		{ "3", "交作业3", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "2", "1","756","4904","751","751" },
		{ "4", "交作业4", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "3", "2","756","816","4904","4904" },
		{ "5", "取媳妇", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "0", "1","4904","816","751","751" },
		{ "6", "取媳妇2", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "1", "2","4904","816","751","751" },
		{ "7", "取媳妇3", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "2", "1","816","751","4904","4904" },
		{ "8", "取媳妇4", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "3", "2","756","816","4904","4904" } };

	/**
	 * Tasks are added in table order, so index 0 holds the task with id "1".
	 */
	public static Group<Task> getTasks() {
		Group<Task> tasks = new Group<Task>();
		
		for(int i=0; i<TASKS.length; i++){
			Task task = new Task();
			for(int j=0; j<TASKS[i].length; j++){
				task.setId(TASKS[i][0]);
				task.setTitle(TASKS[i][1]);
				task.setContent(TASKS[i][2]);
				task.setComment(TASKS[i][3]);
				task.setStartTime(TASKS[i][4]);
				task.setEndTime(TASKS[i][5]);
				
				task.setSponsor(TASKS[i][8]);
				task.setOperator(TASKS[i][9]);
			}
			
			tasks.add(task);
		}
		
		return tasks;
	}

}
