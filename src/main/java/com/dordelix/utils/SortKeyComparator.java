package com.dordelix.utils;

import com.dordelix.model.Contact;

import java.util.Comparator;

/**
 * Sorts Contacts by sortLetter. "@" goes first, "#" goes last, other letters use String.compareTo.
 * A null contact or sortLetter sorts first; two of them compare as equal.
 */
public final class SortKeyComparator implements Comparator{

    @Override
    public final int compare(Object o1, Object o2) {
    	
        Contact sk1 = (Contact)o1;
        Contact sk2 = (Contact)o2;
        if(sk1 != null && sk2 != null) {
        	if (sk1.sortLetter != null && sk2.sortLetter != null)
        	{
        		if (sk1.sortLetter.equals(sk2.sortLetter))
        		{
        			return 0;
        		}
        		if (sk1.sortLetter.equals("@"))
        		{
        			return -1;
        		}
        		if (sk2.sortLetter.equals("#"))
        		{
        			return -1;
        		}
        		if (sk1.sortLetter.equals("#"))
        		{
        			return 1;
        		}
        		if (sk2.sortLetter.equals("@"))
        		{
        			return 1;
        		}
        		return sk1.sortLetter.compareTo(sk2.sortLetter);
        	}
        }

        String l1 = sk1 == null ? null : sk1.sortLetter;
        String l2 = sk2 == null ? null : sk2.sortLetter;
        if (l1 == null && l2 == null) {
            return 0;
        }
        return l1 == null ? -1 : 1;
    }
}
