package com.norlatra.MaterialEditText.validators;

import android.support.annotation.NonNull;

public abstract class Validator {

  protected String regex;

  @NonNull
  public String getRegex() {
    return regex;
  }

  /**
   * Validates the given text using this validator's algorithm.
   *
   * @param text        Text to validate using this validator
   * @return Whether the text is valid
   */
  public abstract boolean isValid(@NonNull CharSequence text, boolean isEmptyAllowed);

}
