// Stand-in for XAOP's annotation.MemoryCache (com.xuexiang.xaop, not served): a marker; with no AOP weaving the method simply runs each time.
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MemoryCache {
}
