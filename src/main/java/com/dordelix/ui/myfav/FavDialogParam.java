/*
 * Plain holder passed as dialog data: a favourite id plus a collect flag.
 */
package com.dordelix.ui.myfav;

public final class FavDialogParam {
    public int favId;

    public boolean collect;
}
