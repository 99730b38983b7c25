/*
 * Builds, once per process, the three zippers and three pendants offered in the menu's dialogs and
 * hands out either the whole list or one element by position. The order of the adds is what a
 * stored number means: zipper number 1 is "Zipper 2", as the menu test restores it.
 */
package com.jalbeza.app.electric_lock_screen.helpers;

import android.content.Context;

import com.jalbeza.app.electric_lock_screen.Element;
import com.jalbeza.app.electric_lock_screen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The zippers and pendants to choose from. A stored number is a position in these lists.
 */
public class ResourceLists {

    /**
     * Created on first request and kept for the life of the process.
     */
    private static ResourceLists instance;

    private final List<Element> listZippers = new ArrayList<>();
    private final List<Element> listPendants = new ArrayList<>();

    /**
     * Changing the order here changes which element a number already saved in the preferences
     * points to.
     */
    private ResourceLists() {
        listZippers.add(new Element(R.drawable.icon_zipper01, R.drawable.zipper01, "Zipper 1"));
        listZippers.add(new Element(R.drawable.icon_zipper02, R.drawable.zipper02, "Zipper 2"));
        listZippers.add(new Element(R.drawable.icon_zipper03, R.drawable.zipper03, "Zipper 3"));
        listPendants.add(new Element(R.drawable.icon_pendant01, R.drawable.pendant01, "Pendant 1"));
        listPendants.add(new Element(R.drawable.icon_pendant02, R.drawable.pendant02, "Pendant 2"));
        listPendants.add(new Element(R.drawable.icon_pendant03, R.drawable.pendant03, "Pendant 3"));
    }

    /**
     * Synchronized so two threads asking at once still get one instance.
     */
    public static synchronized ResourceLists getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLists();
        }
        return instance;
    }

    /**
     * Returns the held list itself, not a copy, so a change made through it is seen by every
     * caller.
     */
    public List<Element> getListZippers() {
        return listZippers;
    }

    public List<Element> getListPendants() {
        return listPendants;
    }

    /**
     * A number outside 0..2 throws IndexOutOfBoundsException.
     */
    public Element getZipper(int number) {
        return listZippers.get(number);
    }

    public Element getPendants(int number) {
        return listPendants.get(number);
    }
}
