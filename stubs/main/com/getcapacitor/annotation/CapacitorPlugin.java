/* Stand-in for Capacitor (not served): the host of the app's plugins; only what the app uses. */
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a plugin for the web UI and lists the permission aliases it asks for. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CapacitorPlugin {
    String name();

    Permission[] permissions() default {};
}
