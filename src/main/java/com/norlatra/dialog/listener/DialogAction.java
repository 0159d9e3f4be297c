package com.norlatra.dialog.listener;

/**
 * What a dialog button runs when it is pressed.
 */
public interface DialogAction {

  void onAction();
}
