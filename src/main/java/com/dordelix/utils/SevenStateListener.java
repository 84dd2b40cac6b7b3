/*
 * Callback interface with seven handlers, each given one untyped data object by its caller.
 */
package com.dordelix.utils;

public interface SevenStateListener {
    void onFirstState(Object data);

    void onSecondState(Object data);

    void onThirdState(Object data);

    void onFourthState(Object data);

    void onFifthState(Object data);

    void onSixthState(Object data);

    void onSeventhState(Object data);
}
