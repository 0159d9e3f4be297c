package com.norlatra.common.bar;

/** Which system bar {@link ImmersionBar#hideBar(BarHide)} hides. */
public enum BarHide {
  FLAG_HIDE_STATUS_BAR
}
