/*
 * Sorts classes into field kinds for building sample JSON. getType tests exact primitive and
 * wrapper types first, then Collection, then Map, and calls everything else OBJECT.
 * getTypeCategory gives a coarser PRIMITIVE, COLLECTION or OBJECT split.
 */
package com.ralsanex.library.reflect;

import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public enum FiledType {
	MAP,OBJECT,COLLECTION,PRIMITIVE,STRING,INT,LONG,FLOAT,DOUBLE,SHORT,BYTE,CHAR,BOOLEAN;

	public static FiledType getType(Class<?> class1){
		// Only primitive char is matched, so Character falls through to OBJECT. Collection is
		// tested before Map.
		if(class1 == String.class)
			return STRING;
		else if(class1 == int.class || class1 == Integer.class)
			return INT;
		else if(class1 == long.class || class1 == Long.class)
			return LONG;
		else if(class1 == float.class || class1 == Float.class)
			return FLOAT;
		else if(class1 == double.class || class1 == Double.class)
			return DOUBLE;
		else if(class1 == short.class || class1 == Short.class)
			return SHORT;
		else if(class1 == byte.class || class1 == Byte.class)
			return BYTE;
		else if(class1 == char.class)
			return CHAR;
		else if(class1 == boolean.class || class1 == Boolean.class)
			return BOOLEAN;
		else if(Collection.class.isAssignableFrom(class1))
			return COLLECTION;
		else if(class1 == Map.class)
			return MAP;
		else if(Map.class.isAssignableFrom(class1))
			return MAP;
		else
			return OBJECT;
	}
	
	/**
	 * ReflectUtils.isPrimitive also counts String and Boolean, so both become PRIMITIVE. Only List
	 * types count as COLLECTION, so sets and maps end up OBJECT.
	 */
	public static FiledType getTypeCategory(Class<?> class1) {
		if(ReflectUtils.isPrimitive(class1))
			return PRIMITIVE;
		else if(AbstractList.class.isAssignableFrom(class1)||List.class.isAssignableFrom(class1)||AbstractSequentialList.class.isAssignableFrom(class1))
			return COLLECTION;
		return OBJECT;
	}
}
