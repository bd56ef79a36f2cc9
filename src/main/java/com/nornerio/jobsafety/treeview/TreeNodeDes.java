/*
 * Field-only marker annotation retained at runtime for reflective lookup; it carries no values.
 */
package com.nornerio.jobsafety.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeDes {
}
