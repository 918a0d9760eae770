/*
 * Builds a sample JSON document from a class's public fields, with a placeholder chosen by kind.
 * Numbers, booleans and chars get 0 and strings get "". Beans become one-level sample objects,
 * collections become short sample arrays and maps become a single-entry array.
 */
package com.ralsanex.library.util;

import com.ralsanex.library.reflect.FiledType;
import com.ralsanex.library.reflect.ReflectUtils;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocomentWriter {
	public static JSONArray creatJsonArray(Class<?> mClass) throws Exception{
		JSONArray array=new JSONArray();
		array.put(creatDocoment(mClass));
		return array;
	}
	
	public static JSONObject creatDocoment(Class<?> mClass) throws Exception{
		JSONObject object=new JSONObject();
		// getFields returns public fields only, inherited ones included.
		Field[] fields=mClass.getFields();
		for (Field filed : fields) {
			FiledType type=FiledType.getType(filed.getType());
			switch (type) 
			{
				case OBJECT:
					// Nested beans are expanded one level only; beanToJson writes their fields as
					// 0 or "".
					object.put(filed.getName(), beanToJson(filed.getType()));
					break;
					
				case COLLECTION:
					Class<?> clazz=ReflectUtils.getListGenericeClass(filed);
					object.put(filed.getName(), beansToJsonArray(clazz));
					break;
				case MAP:
					JSONArray maparray=new JSONArray();
					Class<?> mapClass=ReflectUtils.getMapGenericeClass(filed);
					// Exactly one entry, "key0", is written. A numeric value class gives 0, String
					// gives "", and any other class gives a sample bean.
					for(int i=0;i<1;i++){
						JSONObject jsonObject=new JSONObject();
						if(isPrimitive(mapClass))
							jsonObject.put("key"+i, i);
						else if(mapClass == String.class)
							jsonObject.put("key"+i, "");
							else
						jsonObject.put("key"+i, beanToJson(mapClass));
						maparray.put(jsonObject);
					}
					object.put(filed.getName(), maparray);
					break;
				case STRING:
					object.put(filed.getName(), "");
					break;
				default:
					object.put(filed.getName(), 0);
					break;
			}
		}
		return object;
	}
	
	/**
	 * Fields whose class is primitive or a wrapper with a TYPE field get 0. Everything else,
	 * String and nested objects included, gets "".
	 */
	public static JSONObject beanToJson(Class<?> clazz) throws Exception{
		JSONObject jsonObject=new JSONObject();
		Field[] fields=clazz.getFields();
		for (Field filed : fields) {
			if(isPrimitive(filed.getType()))
				jsonObject.put(filed.getName(), 0);
			else 
				jsonObject.put(filed.getName(), "");
		}
		return jsonObject;
	}
	
	/**
	 * Example: Integer gives [0,1], String gives ["",""], and a bean class gives three copies of
	 * its sample object.
	 */
	public static JSONArray beansToJsonArray(Class<?> clazz) throws Exception{
		JSONArray array=new JSONArray();
		if(ReflectUtils.isPrimitive(clazz)){
			if(isPrimitive(clazz))
				for(int i=0;i<2;i++)
					array.put(i);
			else for(int i=0;i<2;i++)
				array.put("");
		}else
		for(int i=0;i<3;i++)
			array.put(beanToJson(clazz));
		return array;
	}
	
	/**
	 * Unlike ReflectUtils.isPrimitive this excludes String, because String has no TYPE field; a
	 * null class gives false.
	 */
	public static boolean isPrimitive(Class<?> gClass) {
		try
		{
			if(!gClass.isPrimitive()){
				Class<?> type = (Class<?>) gClass.getField("TYPE").get(null);
				if (!type.isPrimitive())
					return false;
			}
			return true;
		} catch (Exception e)
		{
		}
		return false;
	}
}
