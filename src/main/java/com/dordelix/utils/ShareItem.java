/*
 * Data holder whose constructor starts info as an empty GiftItem and items as an empty list, so
 * neither is null. The times start at 0 and the title at null.
 */
package com.dordelix.utils;

import com.dordelix.model.GiftItem;

import java.util.ArrayList;

public final class ShareItem {
    public GiftItem info;
    public ArrayList<InfoBundle> items;
    public long startTime;
    public long endTime;
    public String title;

    public ShareItem() {
        this.info = new GiftItem();
        this.items = new ArrayList();
    }
}
