/*
 * Declares an empty class with no fields or methods.
 */
package com.eldaren.prints.news.utils;

public class PlaceholderUtils {
}
