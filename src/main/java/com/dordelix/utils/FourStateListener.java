/*
 * Callback interface with four handlers, each given one data object.
 */
package com.dordelix.utils;

public interface FourStateListener {
    void onFirstState(Object data);

    void onSecondState(Object data);

    void onThirdState(Object data);

    void onFourthState(Object data);
}
