// Stand-in for XPage's annotation.Page (com.xuexiang.xpage, not served): names a page; read at run time by PageConfig (no annotation processor).
package com.xuexiang.xpage.annotation;

import com.xuexiang.xpage.enums.CoreAnim;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {

    /**
     * The page name; empty means the class's simple name.
     */
    String name() default "";

    CoreAnim anim() default CoreAnim.slide;
}
