/*
 * Joins a group of actors into one comma-separated string of ids or of names; a null or empty
 * group gives "", and no trailing comma is added.
 */
package com.fenlario.activity.task;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;

public class ActorHelper {

	public static String getIds(Group<Actor> actors) {
		StringBuffer sb = new StringBuffer();
		if (actors != null) {
			for (Actor actor : actors) {
				// A comma goes before every entry once the buffer is non-empty, so ids 3 and 7
				// give "3,7".
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append("" + actor.getId());
			}
		}
		return sb.toString();
	}

	public static String getNames(Group<Actor> actors) {
		StringBuffer sb = new StringBuffer();
		if (actors != null) {
			for (Actor actor : actors) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(actor.getName());
			}
		}
		return sb.toString();
	}

}
