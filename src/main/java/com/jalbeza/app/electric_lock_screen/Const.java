package com.jalbeza.app.electric_lock_screen;

/**
 * Shared by the activities. No file reads a member of it.
 */
public interface Const {
}
