package com.ralsanex.library.anonotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个 public 的 View 字段，由 {@link com.ralsanex.library.LibViewFinder} 赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewAnno {
	/** View 的 id；不填时取与字段同名的 id */
	int id() default 0;
}
