/*
 * Annotation for fields with an optional name, kept in class files but not visible through runtime
 * reflection.
 */
package com.zalsatec.annotationmudule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)//表示该注解作用于成员变量上 （属性）
@Retention(RetentionPolicy.CLASS)
public @interface Parameter {
    String name() default "";
}
