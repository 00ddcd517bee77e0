/*
 * Callback with a typed result in place of a JSON reply, plus failure.
 */
package com.eldaren.prints.news.network;

public interface DataCallback<T> {
    void onResult(T result, int ret, String errmsg,String pid);
    void onFailure();
}
