/*
 * An Item that also holds a Contact list, which starts empty.
 */
package com.dordelix.model;

import java.util.ArrayList;

public final class ItemList extends Item {
    public ArrayList<Contact> entries;

    public ItemList() {
        entries = new ArrayList<Contact>();
    }
}
