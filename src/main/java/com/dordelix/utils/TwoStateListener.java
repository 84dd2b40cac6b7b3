/*
 * Callback with two handlers; only the second receives a data object.
 */
package com.dordelix.utils;

public interface TwoStateListener {
    void onFirstState();
    void onSecondState(Object data);
}
