/*
 * Callback interface with nine handlers, each given one untyped data object by whoever invokes it.
 */
package com.dordelix.utils;

public interface NineStateListener {
    void onFirstState(Object data);
    void onSecondState(Object data);
    void onThirdState(Object data);
    void onFourthState(Object data);
    void onFifthState(Object data);
    void onSixthState(Object data);
    void onSeventhState(Object data);
    void onEighthState(Object data);
    void onNinthState(Object data);
}
