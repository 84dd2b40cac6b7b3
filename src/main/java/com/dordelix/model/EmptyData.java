/*
 * An Item subtype that adds no fields and no behaviour.
 */
package com.dordelix.model;

public final class EmptyData extends Item {

}
