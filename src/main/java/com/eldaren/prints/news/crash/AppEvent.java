/*
 * Simple event holding an int key fixed at construction and an int value that stays 0 until set.
 */
package com.eldaren.prints.news.crash;

public class AppEvent {

    private int key;
    private int value;

    public AppEvent(int key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getKey() {
        return key;
    }

}
