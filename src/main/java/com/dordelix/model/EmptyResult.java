/*
 * An Item subtype that declares no members of its own.
 */
package com.dordelix.model;

public final class EmptyResult extends Item
{
}
