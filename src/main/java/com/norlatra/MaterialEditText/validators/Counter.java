package com.norlatra.MaterialEditText.validators;

/**
 * Subclasses set the counting rule, so the result may differ from input.length().
 */
public abstract class Counter {

  /**
   * Counts characters in the given input according to some implementation.
   *
   * @param input String that we need to count
   * @return number of characters to use
   */
  public abstract int count(CharSequence input);

}
