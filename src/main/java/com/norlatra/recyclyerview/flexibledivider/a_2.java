package com.norlatra.recyclyerview.flexibledivider;

import android.content.Context;

/**
 * HorizontalDividerItemDecoration under its short name; a_3 is its Builder.
 */
public class a_2 extends HorizontalDividerItemDecoration {

  protected a_2(Builder builder) {
    super(builder);
  }

  public static class a_3 extends Builder {

    public a_3(Context context) {
      super(context);
    }

    @Override
    public HorizontalDividerItemDecoration build() {
      return new a_2(this);
    }
  }
}
