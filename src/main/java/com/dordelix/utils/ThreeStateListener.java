/*
 * Callback interface with three handlers, each given one data object.
 */
package com.dordelix.utils;

public interface ThreeStateListener {
    void onFirstState(Object data);
    void onSecondState(Object data);
    void onThirdState(Object data);
}
