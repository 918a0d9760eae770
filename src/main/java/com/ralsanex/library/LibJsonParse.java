/*
 * Builds beans from JSON by reflection. getBean reads the key named after each public field and
 * converts the value with value(). value() dispatches on FiledType and recurses into getBean,
 * getBeans or getMap for nested objects, lists and maps. Numeric fields also accept numbers
 * written as strings.
 */
package com.ralsanex.library;

import com.ralsanex.library.reflect.FiledType;
import com.ralsanex.library.reflect.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按 public 字段把 JSON 转成 bean
 */
public class LibJsonParse {
	public static <T> T getBean(Class<T> clazz, JSONObject json) {
		T bean = ReflectUtils.getInstance(clazz);
		for (Field field : clazz.getFields()) {
			Object raw = json.opt(field.getName());
			// A missing key and a JSON null both skip the field, so it keeps the value its
			// constructor gave it.
			if (raw == null || raw == JSONObject.NULL)
				continue;
			// For map fields this is the map's value type; otherwise it is the list's element
			// type. value() uses it only for those two kinds.
			Class<?> itemClass = ReflectUtils.getFiledType(field) == FiledType.MAP
					? ReflectUtils.getMapGenericeClass(field) : ReflectUtils.getListGenericeClass(field);
			try {
				field.set(bean, value(field.getType(), itemClass, raw));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public static <T> ArrayList<T> getBeans(Class<T> clazz, JSONArray array) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			Object raw = array.opt(i);
			list.add(raw == JSONObject.NULL ? null : clazz.cast(value(clazz, null, raw)));
		}
		return list;
	}

	/** itemClass：列表的元素类型或 map 的值类型 */
	private static Object value(Class<?> type, Class<?> itemClass, Object raw) {
		FiledType filedType = FiledType.getType(type);
		switch (filedType) {
		case STRING:
			return raw.toString();
		case BOOLEAN:
			return Boolean.valueOf(raw.toString());
		case CHAR:
			return raw.toString().charAt(0);
		case COLLECTION:
			return getBeans(itemClass, (JSONArray) raw);
		case MAP:
			return getMap(itemClass, raw);
		case OBJECT:
			return raw instanceof JSONObject ? getBean(type, (JSONObject) raw) : raw;
		default:
			break;
		}
		// JSON numbers are used as they are, and strings are parsed as doubles. For example, "7"
		// becomes 7 for an int, and "12345678901" becomes 12345678901 through longValue.
		Number number = raw instanceof Number ? (Number) raw : Double.valueOf(raw.toString());
		switch (filedType) {
		case INT:
			return number.intValue();
		case LONG:
			return number.longValue();
		case FLOAT:
			return number.floatValue();
		case SHORT:
			return number.shortValue();
		case BYTE:
			return number.byteValue();
		default:
			return number.doubleValue();
		}
	}

	/** map 可以是一个 JSONObject，也可以是 DocomentWriter 写出的 [{"key0":…}] 数组 */
	private static LinkedHashMap<String, Object> getMap(Class<?> valueClass, Object raw) {
		// A single object is wrapped as a one-element array, so both shapes go through one loop. A
		// key that appears again overwrites the earlier value.
		JSONArray array = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray().put(raw);
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, value(valueClass, null, object.opt(key)));
			}
		}
		return map;
	}
}
