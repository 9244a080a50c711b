/*
 * An empty public class with no fields, methods or behavior.
 */
package com.baijiayun.ayaya;

public class DataBindingTriggerClass {
}
