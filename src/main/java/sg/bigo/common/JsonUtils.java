/*
 * Converts between Java maps, lists and arrays and org.json objects in both directions, recursing
 * into nested values. Serialisation goes through mapToJsonObject, which hands nested lists and
 * arrays to listToJsonArray and arrayToJsonArray, and these call back into mapToJsonObject for map
 * elements. Deserialisation is either generic, where jsonObjectToMap and jsonArrayToList call each
 * other, or typed, where jsonToObject fills public fields and jsonToArray builds typed arrays, the
 * two recursing into each other for nested objects and arrays. Typed conversion failures surface
 * as a RuntimeException wrapping the cause.
 */
package sg.bigo.common;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 复杂的操作
 * 序列化：Map/List/Array转JSON String时处理Map中的子节点,如果有,则递归转换成JSONObject
 * 反序列化：JSON String/JSONObject/JSONArray转Map/Object/Array时,处理Map/Object中的子节点,如果是JSON类型则递归下去
 */

public final class JsonUtils {

	private static String mapToJsonString(Map<String, Object> param) {
		return mapToJsonObject(param).toString();
	}

	/**
	 * Only Map elements are converted; other elements, including nested lists and null, are put
	 * into the array unchanged.
	 */
	private static JSONArray listToJsonArray(List<Object> params) {
		JSONArray jsonArray = new JSONArray();
		for (Object value : params) {
			if (!(value instanceof Map<?, ?>)) {
				jsonArray.put(value);
				continue;
			}

			JSONObject jsonValue = mapToJsonObject((Map<String, Object>) value);
			jsonArray.put(jsonValue);
		}
		return jsonArray;
	}

	private static JSONArray arrayToJsonArray(Object[] arr) {
		JSONArray jsonArray = new JSONArray();
		for (Object value : arr) {
			if (!(value instanceof Map<?, ?>)) {
				jsonArray.put(value);
				continue;
			}

			JSONObject jsonValue = mapToJsonObject((Map<String, Object>) value);
			jsonArray.put(jsonValue);
		}
		return jsonArray;
	}

	private static JSONObject mapToJsonObject(Map<String, ? extends Object> param) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, ? extends Object> entry : param.entrySet()) {
				Object value = entry.getValue();
				// Null values are left out, so the key is absent from the JSON rather than mapped
				// to JSON null.
				if (value == null) {
					continue;
				}

				if (value instanceof Map) { // 处理map类型的值
					json.put(entry.getKey(), mapToJsonObject((Map<String, Object>) value));
				} else if (value instanceof List) { // 处理list类型的值
					json.put(entry.getKey(), listToJsonArray((List<Object>) value));
				} else if (value.getClass().isArray()) { // 处理数组类型的值
					// Primitive arrays such as int[] are not Object[], so they are boxed first.
					json.put(entry.getKey(), arrayToJsonArray(value instanceof Object[] ? (Object[]) value : boxArray(value)));
				} else {
					json.put(entry.getKey(), value);
				}
			}
			return json;
		} catch (Throwable e) {
			// Any failure during conversion is rethrown wrapped in an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies any array reflectively into Object[], boxing primitives, e.g. int[]{1, 2} becomes
	 * Object[]{Integer 1, Integer 2}.
	 */
	private static Object[] boxArray(Object arr) {
		Object[] boxed = new Object[Array.getLength(arr)];
		for (int i = 0; i < boxed.length; i++) {
			boxed[i] = Array.get(arr, i);
		}
		return boxed;
	}

	private static String stringMapToJsonString(Map<String, String> params) {
		return mapToJsonObject(params).toString();
	}

	private static List<Object> jsonArrayToList(final JSONArray json) throws JSONException {
		// A null array yields the shared immutable empty list, so callers must not add to the
		// result.
		if (json == null) {
			return Collections.emptyList();
		}
		List<Object> list = new ArrayList<Object>(json.length());
		for (int i = 0, end = json.length(); i < end; ++i) {
			// Nested JSONObject and JSONArray values become Map and List recursively; other
			// values, including JSONObject.NULL, are kept as they are.
			Object value = json.get(i);
			if (value instanceof JSONObject) { // 处理map类型的值
				list.add(jsonObjectToMap((JSONObject) value));
			} else if (value instanceof JSONArray) { // 处理list类型的值
				list.add(jsonArrayToList((JSONArray) value));
			} else {
				list.add(json.get(i));
			}
		}
		return list;
	}

	private static Map<String, Object> jsonObjectToMap(final JSONObject json) throws JSONException {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		// Unlike jsonArrayToList, a null input gives a new, mutable empty map.
		if (json == null) {
			return jsonMap;
		}

		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			Object value = json.opt(key);
			if (value instanceof JSONObject) {
				jsonMap.put(key, jsonObjectToMap((JSONObject) value));
			} else if (value instanceof JSONArray) {
				jsonMap.put(key, jsonArrayToList((JSONArray) value));
			} else {
				jsonMap.put(key, value);
			}
		}

		return jsonMap;
	}

	/**
	 * Builds an instance through the no-argument constructor and fills only public fields,
	 * inherited ones included, whose names appear as keys; absent keys leave the field at its
	 * default.
	 */
	private static <T> T jsonToObject(final JSONObject json, Class<T> clazz) {
		if (json == null || clazz == null || clazz == void.class) {
			return null;
		}

		try {
			T obj = clazz.newInstance();
			Field[] fields = clazz.getFields();
			for (Field field : fields) {
				Class<?> fieldType = field.getType();
				String fieldName = field.getName();
				if (!json.has(fieldName)) {
					continue;
				}

				if (fieldType.isPrimitive()) {
					if (fieldType == boolean.class) {
						field.setBoolean(obj, json.getBoolean(fieldName));
					} else if (fieldType == byte.class) {
						// Narrowing cast keeps the low bits, e.g. 300 becomes 44 for a byte; short
						// truncates the same way.
						field.setByte(obj, (byte) json.getInt(fieldName));
					} else if (fieldType == char.class) {
						String value = json.getString(fieldName);
						// A char field takes the first character of the string value, or 0 when it
						// is empty.
						field.setChar(obj, value == null || value.length() == 0 ? 0 : value.charAt(0));
					} else if (fieldType == short.class) {
						field.setShort(obj, (short) json.getInt(fieldName));
					} else if (fieldType == int.class) {
						field.setInt(obj, json.getInt(fieldName));
					} else if (fieldType == long.class) {
						field.setLong(obj, json.getLong(fieldName));
					} else if (fieldType == float.class) {
						field.setFloat(obj, (float) json.getDouble(fieldName));
					} else if (fieldType == double.class) {
						field.setDouble(obj, json.getDouble(fieldName));
					}
				} else {
					Object value;
					if (fieldType == String.class) {
						value = json.getString(fieldName);
					} else if (fieldType == Boolean.class || fieldType == Integer.class || fieldType == Short.class || fieldType == Long.class
							|| fieldType == Double.class) {
						// The raw JSON value is assigned as is, so it has to already be an
						// instance of the field's boxed type.
						value = json.get(fieldName);
					} else if (fieldType.isArray()) { // 处理数组类型的值
						value = jsonToArray(json.getJSONArray(fieldName), fieldType.getComponentType());
					} else if (Map.class.isAssignableFrom(fieldType)) { // 处理Map类型的值
						value = jsonObjectToMap(json.getJSONObject(fieldName));
					} else {
						// Any other reference type is read as a nested JSON object and converted
						// recursively.
						value = jsonToObject(json.getJSONObject(fieldName), fieldType);
					}

					field.set(obj, value);
				}
			}
			return obj;
		} catch (Throwable e) {
			// Reflection and JSON errors, such as a missing constructor or a value of the wrong
			// JSON type, are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private static <T> T[] jsonToArray(final JSONArray json, Class<T> clazz) {
		if (json == null || clazz == null || clazz == void.class) {
			return null;
		}

		// The element type is clazz itself, so primitive and nested array component types are
		// handled through Array's reflective setters.
		Object arr = Array.newInstance(clazz, json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				if (clazz.isPrimitive()) {
					if (clazz == boolean.class) {
						Array.setBoolean(arr, i, json.getBoolean(i));
					} else if (clazz == byte.class) {
						Array.setByte(arr, i, (byte) json.getInt(i));
					} else if (clazz == char.class) {
						String value = json.getString(i);
						Array.setChar(arr, i, value == null || value.length() == 0 ? 0 : value.charAt(0));
					} else if (clazz == short.class) {
						Array.setShort(arr, i, (short) json.getInt(i));
					} else if (clazz == int.class) {
						Array.setInt(arr, i, json.getInt(i));
					} else if (clazz == long.class) {
						Array.setLong(arr, i, json.getLong(i));
					} else if (clazz == float.class) {
						Array.setFloat(arr, i, (float) json.getDouble(i));
					} else if (clazz == double.class) {
						Array.setDouble(arr, i, json.getDouble(i));
					}
				} else {
					Object value;
					if (clazz == String.class) {
						value = json.getString(i);
					} else if (clazz == Boolean.class || clazz == Integer.class || clazz == Short.class || clazz == Long.class || clazz == Double.class) {
						value = json.get(i);
					} else if (clazz.isArray()) { // 处理数组类型的值
						value = jsonToArray(json.getJSONArray(i), clazz.getComponentType());
					} else if (Map.class.isAssignableFrom(clazz)) { // 处理Map类型的值
						value = jsonObjectToMap(json.getJSONObject(i));
					} else {
						value = jsonToObject(json.getJSONObject(i), clazz);
					}

					Array.set(arr, i, value);
				}
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
		return (T[]) arr;
	}

	/**
	 * A null array gives an empty String[]; each element is read with optString, so non-string
	 * values come back in their string form.
	 */
	private static String[] jsonToStringArray(final JSONArray json) {
		if (json == null) {
			return new String[0];
		}

		String[] arr = new String[json.length()];
		for (int i = 0; i < json.length(); i++) {
			arr[i] = json.optString(i);
		}
		return arr;
	}

	/**
	 * These opt helpers return null when the key is absent; a present key is read with the opt
	 * fallback rules, so an unconvertible value gives an empty string or 0.
	 */
	private static String optStringOrNull(final JSONObject json, final String key) {
		return json.has(key) ? json.optString(key) : null;
	}

	private static Integer optIntOrNull(final JSONObject json, final String key) {
		return json.has(key) ? Integer.valueOf(json.optInt(key)) : null;
	}

	private static Long optLongOrNull(final JSONObject json, final String key) {
		return json.has(key) ? Long.valueOf(json.optLong(key)) : null;
	}

	/**
	 * Absent keys and values that optBoolean cannot read as a boolean both give false; the result
	 * is never null.
	 */
	private static Boolean optBooleanOrFalse(final JSONObject json, final String key) {
		return json.has(key) && json.optBoolean(key);
	}
}
