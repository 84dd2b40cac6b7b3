/*
 * An empty final class at the package root, with no fields or methods.
 */
package com.dordelix;

public final class DordelixRoot {
}
