/*
 * An Item that carries one content string.
 */
package com.dordelix.model;

public final class TextData extends Item {
    /**
     * 内容
     */
    public String content;
}
