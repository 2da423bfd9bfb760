/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.belremex.android.util;

public class Test {
}
