/*
 * A callback with one method that passes an untyped state object to its implementer.
 */
package com.dordelix.ui.mydiary;

public interface DiaryCallback {
    void accept(Object state);
}
