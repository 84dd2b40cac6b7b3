package com.dordelix.view.widget;

/**
 * The page is a zero-based index; the page listeners compare it with their marker indices.
 */
public interface OnPageChangedListener{
    /**
     * invoked while current page changed to specified page
     * @param page
     *  new page selected
     */
    public void onPageChanged(int page);
}
