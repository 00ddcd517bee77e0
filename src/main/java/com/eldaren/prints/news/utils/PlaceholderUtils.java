package com.eldaren.prints.news.utils;

/**
 * Holds no members, so there is nothing here to call.
 */
public class PlaceholderUtils {
}
