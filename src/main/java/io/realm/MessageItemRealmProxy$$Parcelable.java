/*
 * Lets a MessageItemRealmProxy be parceled by passing it straight to the MessageItem$$Parcelable
 * constructor, adding nothing else.
 */
package io.realm;

import com.norlatra.dudianer.model.bean.MessageItem$$Parcelable;

/**
 * Parcel wrapper for {@link io.realm.MessageItemRealmProxy}.
 */
public class MessageItemRealmProxy$$Parcelable extends MessageItem$$Parcelable {

  public MessageItemRealmProxy$$Parcelable(MessageItemRealmProxy messageItemRealmProxy) {
    super(messageItemRealmProxy);
  }

}
