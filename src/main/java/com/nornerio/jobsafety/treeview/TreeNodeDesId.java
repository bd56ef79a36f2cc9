/*
 * Runtime-retained marker for fields, visible through reflection; it has no elements to set.
 */
package com.nornerio.jobsafety.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeDesId {
}
