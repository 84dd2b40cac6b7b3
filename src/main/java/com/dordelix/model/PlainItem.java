/*
 * An Item subclass that adds no fields or behaviour of its own.
 */
package com.dordelix.model;

public final class PlainItem extends Item {
}
