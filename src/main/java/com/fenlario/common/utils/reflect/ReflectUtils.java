/*
 * getFields snapshots instance field values by name, and copyFields writes such a map back into
 * another object; both walk from the object's class up through its superclasses, stopping before
 * Object.
 */
package com.fenlario.common.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 按字段名在对象之间复制字段值（含父类字段，不含静态字段）
 */
public class ReflectUtils {

	private ReflectUtils() {
	}

	public static HashMap<String, Object> getFields(Object object) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// The subclass is walked first, so when a subclass field hides a superclass field
				// of the same name, the subclass value is the one kept.
				if (Modifier.isStatic(field.getModifiers()) || fields.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				try {
					fields.put(field.getName(), field.get(object));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return fields;
	}

	public static void copyFields(HashMap<String, Object> fields, Object target) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Final fields are never written, and unlike getFields every class level is
				// written, so a hidden superclass field with the same name gets the same value.
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
						|| !fields.containsKey(field.getName())) {
					continue;
				}
				Object value = fields.get(field.getName());
				// Setting null into a primitive field would throw, so such fields keep their
				// current value.
				if (value == null && field.getType().isPrimitive()) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(target, value);
				} catch (IllegalArgumentException e) {
					// 同名但类型不同的字段不复制
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
