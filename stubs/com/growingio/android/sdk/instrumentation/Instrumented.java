package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the com.growingio analytics SDK's marker on instrumented click methods; it carries no behaviour.
 */
@Target(ElementType.METHOD)
public @interface Instrumented {
}
