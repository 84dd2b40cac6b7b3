package com.dordelix.ui.mydiary;

/**
 * Declares no members, so it holds no state or behaviour.
 */
public final class DiaryPlaceholder {
    // This is empty
}
