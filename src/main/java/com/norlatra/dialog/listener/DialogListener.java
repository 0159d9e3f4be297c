package com.norlatra.dialog.listener;

/**
 * A button callback whose users override only one of its three methods. Each default hands on to
 * the next (onAction, then onClick, then onConfirm), so whichever one is overridden is reached
 * from any entry point, and an override stops the chain there.
 */
public interface DialogListener extends DialogAction {

  @Override
  default void onAction() {
    onClick();
  }

  default void onClick() {
    onConfirm();
  }

  default void onConfirm() {
  }
}
