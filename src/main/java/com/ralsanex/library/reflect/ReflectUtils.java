/*
 * Static reflection helpers used when parsing responses and writing sample documents. They read
 * generic type arguments from fields and superclasses and decide which classes count as
 * primitive-like.
 */
package com.ralsanex.library.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtils<M> 
{
	@SuppressWarnings("unchecked")
	public static <M> M getInstance(Class<?> t)
	{
		M result=null;
		try {
			if(t!=null)
				result= (M) t.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static FiledType getFiledType(Field field) {
		return FiledType.getType(field.getType());
	}
	
	/**
	 * Returns the first type argument of the field's declared type, e.g. List<User> gives
	 * User.class. A raw type gives null, and a nested argument such as List<List<User>> fails the
	 * cast.
	 */
	public static Class<?> getListGenericeClass(Field field) {
		Type type = field.getGenericType();
		Class listClass=null;
		if(type != null && type instanceof ParameterizedType){
			ParameterizedType pt = (ParameterizedType) type;
			listClass=(Class) pt.getActualTypeArguments()[0];
		}
		return listClass;
	}
	
	/**
	 * Same lookup on the class's generic superclass instead of a field.
	 */
	public static Class<?> getListGenericeClass(Class<?> mClass) {
		Type type = mClass.getGenericSuperclass();
		Class listClass=null;
		if(type != null && type instanceof ParameterizedType){
			ParameterizedType pt = (ParameterizedType) type;
			listClass=(Class) pt.getActualTypeArguments()[0];
		}
		return listClass;
	}

	/**
	 * Returns the map's value type reduced to its raw class, e.g. Map<String, List<User>> gives
	 * List.class; any error yields null.
	 */
	public static Class<?> getMapGenericeClass(Field field) {
		Type type = field.getGenericType();
		Class<?> genericClass=null;
		if(type != null && type instanceof ParameterizedType){
			ParameterizedType pt = (ParameterizedType) type;
			try
			{
				Type valueType = pt.getActualTypeArguments()[1];
				genericClass=(Class<?>) (valueType instanceof ParameterizedType ? ((ParameterizedType) valueType).getRawType() : valueType);
			}
			catch (Exception e)
			{
			}
		}
		return genericClass;
	}
	
	public static Class<?> getMapGenericeType(Field field) {
		Type type = field.getGenericType();
		if(type != null && type instanceof ParameterizedType){
			ParameterizedType pt = (ParameterizedType) type;
			Type mType=pt.getActualTypeArguments()[1];
			mType.getClass().getGenericSuperclass();
		}
		return null;
	}

	/**
	 * True for primitives, String and the numeric wrappers. Other classes count when their public
	 * static TYPE field holds a primitive class, which covers Boolean and Character. Classes
	 * without TYPE, and a null argument, give false.
	 */
	public static boolean isPrimitive(Class<?> gClass) {
		try
		{
			if(gClass.isPrimitive())
				return true;
			else if(gClass== String.class||gClass== Integer.class||gClass== Float.class||gClass== Long.class||gClass== Double.class||gClass== Short.class||gClass== Byte.class)
				return true;
			else
			{
				Class<?> type = (Class<?>) gClass.getField("TYPE").get(null);
				if (type.isPrimitive())
					return true;
			}

		} catch (Exception e)
		{
		}
		return false;
	}
}
