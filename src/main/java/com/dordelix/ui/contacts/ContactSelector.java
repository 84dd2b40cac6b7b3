/*
 * Filters the activity's contacts by a search key on a background thread and puts the result on
 * the list view when done. doInBackground converts the key to upper-case pinyin, sets
 * selectionMode from whether the key is empty, and collects matching contacts. onPostExecute,
 * under the activity's lock, stores the matches, picks the displayed list and rebuilds the
 * adapter.
 */
package com.dordelix.ui.contacts;

import android.os.AsyncTask;

import com.dordelix.model.Contact;
import com.dordelix.view.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactSelector extends AsyncTask {
    final AddFromFansOrFollowActivity activity;

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    ContactSelector(AddFromFansOrFollowActivity contactList, byte b) {
        this(contactList);
    }

    private ContactSelector(AddFromFansOrFollowActivity contactList) {
        this.activity = contactList;
    }

    @Override
    protected final Object doInBackground(Object... x0) {
        String[] searchKey = { (String) x0[0] };
        // A new list: the one on screen is replaced in onPostExecute, not changed from this thread.
        ArrayList<Contact> found = new ArrayList<Contact>();
        // A contact matches when its sortLetter contains the upper-case pinyin of the key, e.g. a
        // pinyin form "LI" matches a sortLetter of "LILI".
        String m = this.activity.pinyinHelper.toPinyin(searchKey[0]).toUpperCase();
        byte[] by = searchKey[0].toString().getBytes();
        // An empty key gives selectionMode 0 and an empty result, so onPostExecute falls back to
        // the full contacts list.
        if (by.length > 0) {
            this.activity.selectionMode = 1;
        } else {
            this.activity.selectionMode = 0;
        }
        if (this.activity.selectionMode == 1) {
            Iterator<Contact> it = this.activity.contacts.iterator();
            while (it.hasNext()) {
                Contact c = it.next();
                if (c.sortLetter.indexOf(m) >= 0) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        synchronized (this.activity.lock) {
            AddFromFansOrFollowActivity addFromFansOrFollowActivity = this.activity;
            addFromFansOrFollowActivity.selectedContacts = (ArrayList<Contact>) obj;
            addFromFansOrFollowActivity.displayedContacts = addFromFansOrFollowActivity.selectionMode == 1 ? addFromFansOrFollowActivity.selectedContacts : addFromFansOrFollowActivity.contacts;
            // A new adapter is built on each search, so the activity's adapter field always points
            // at the one on screen.
            addFromFansOrFollowActivity.adapter = new UserListAdapter(addFromFansOrFollowActivity.activity, addFromFansOrFollowActivity.displayedContacts, addFromFansOrFollowActivity.mode);
            addFromFansOrFollowActivity.listView.setAdapter(addFromFansOrFollowActivity.adapter);
        }
    }
}
