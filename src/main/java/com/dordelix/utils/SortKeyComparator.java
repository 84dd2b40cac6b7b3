package com.dordelix.utils;

import com.dordelix.model.Contact;

import java.util.Comparator;

/**
 * Sorts Contacts by sortLetter. "@" goes first, "#" goes last, other letters use String.compareTo.
 * A null contact or sortLetter returns -1.
 */
public final class SortKeyComparator implements Comparator{

    @Override
    public final int compare(Object o1, Object o2) {
    	
        Contact sk1 = (Contact)o1;
        Contact sk2 = (Contact)o2;
        if(sk1 != null && sk2 != null) {
        	if (sk1.sortLetter != null && sk2.sortLetter != null)
        	{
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

        return -1;
    }
}
