package com.jalbeza.app.electric_lock_screen;

/**
 * One choice in the menu's dialogs: its icon, its resource (the frames array of a background, the
 * drawable of a zipper or a pendant) and its name.
 */
public class Element {

    private final int iconResource;
    private final int resource;
    private final String stringName;

    public Element(int iconResource, int resource, String stringName) {
        this.iconResource = iconResource;
        this.resource = resource;
        this.stringName = stringName;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getResource() {
        return resource;
    }

    public String getStringName() {
        return stringName;
    }
}
