package com.ralrorio.baseproject.gui.dialogs;

/**
 * Hears the event a dialog hands on when one of its buttons is pressed.
 */
public interface DialogListener {
    /**
     * From ConfirmationDialog the event is never null.
     */
    void onEvent(Object event);
}
