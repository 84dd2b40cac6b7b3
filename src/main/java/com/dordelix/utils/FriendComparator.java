package com.dordelix.utils;

import com.dordelix.model.Contact;

import java.util.Comparator;

// "@" 排在最前，"#" 排在最后
public final class FriendComparator implements Comparator {
    /**
     * Both contacts need a non-null sortLetter; equal sortLetters return 0, then u0 being "@" or
     * u1 being "#" returns -1.
     */
    @Override
    public final int compare(Object first, Object second) {
        Contact u0 = (Contact) first;
        Contact u1 = (Contact) second;
        if (u0.sortLetter.equals(u1.sortLetter)) {
            return 0;
        }
        if (!u0.sortLetter.equals("@") && !u1.sortLetter.equals("#")) {
            return !u0.sortLetter.equals("#") && !u1.sortLetter.equals("@") ? u0.sortLetter.compareTo(u1.sortLetter) : 1;
        } else {
            return -1;
        }
    }
}
