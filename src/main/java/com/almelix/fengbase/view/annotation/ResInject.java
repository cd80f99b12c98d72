/*
 * Field annotation kept at runtime, naming a resource ID and its ResType, the same pair
 * ResLoader.loadRes takes to fetch a value.
 */
package com.almelix.fengbase.view.annotation;

import com.almelix.fengbase.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {
    
	int id();
	
	ResType type();
}
