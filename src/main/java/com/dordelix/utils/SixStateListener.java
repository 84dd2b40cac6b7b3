/*
 * Callback interface with six handlers, each given one untyped data object.
 */
package com.dordelix.utils;

public interface SixStateListener {
    void onFirstState(Object data);
    void onSecondState(Object data);
    void onThirdState(Object data);
    void onFourthState(Object data);
    void onFifthState(Object data);
    void onSixthState(Object data);
}
