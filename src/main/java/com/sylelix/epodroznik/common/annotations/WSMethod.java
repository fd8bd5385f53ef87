package com.sylelix.epodroznik.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the arguments of a web-service method, in parameter order. PWsClient sends each argument
 * under its name in the JSON "args" object; without the annotation no arguments are sent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WSMethod {
	String[] value();
}
