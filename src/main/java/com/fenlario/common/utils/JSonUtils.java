/*
 * Converts between JSON text and Java objects through one lazily created static Jackson
 * ObjectMapper shared by all three methods. Both readValue variants set lenient options on that
 * mapper before parsing and return null on parse or mapping errors. toJSon returns null if
 * serialization fails.
 */
package com.fenlario.common.utils;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JSonUtils {
	static ObjectMapper objectMapper;

	@SuppressWarnings("unchecked")
	public static <T> T readValue(String jsonStr, Class<T> clazz) {
		Object obj = jsonStr;
		try {
			// A String target returns the input unchanged and skips Jackson, so it need not be
			// quoted JSON.
			if (clazz == String.class) {
				return (T) obj;
			}
			if (objectMapper == null) {
				objectMapper = new ObjectMapper();
			}
			// A lone value is accepted where an array is expected, and unknown JSON fields are
			// ignored; these settings persist on the shared mapper.
			objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			obj = objectMapper.readValue(jsonStr, clazz);
		} catch (Exception e) {
			obj = null;
		}
		return (T) obj;
	}

	public static String toJSon(Object obj) {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		try {
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T readValue(String jsonStr, TypeReference<T> typeReference) {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.getDeserializationConfig().without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		try {
			return (T) objectMapper.readValue(jsonStr, typeReference);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
