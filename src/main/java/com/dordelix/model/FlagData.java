/*
 * An Item with two flags, top and locked, both false at first.
 */
package com.dordelix.model;

public final class FlagData extends Item {
    public boolean isTop = false;
    public boolean isLocked = false;
}
