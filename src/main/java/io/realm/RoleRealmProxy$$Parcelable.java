/*
 * Subclass of Role$$Parcelable that accepts a RoleRealmProxy and passes it to the parent
 * constructor.
 */
package io.realm;

import com.norlatra.dudianer.model.bean.Role$$Parcelable;

public class RoleRealmProxy$$Parcelable extends Role$$Parcelable {

  public RoleRealmProxy$$Parcelable(RoleRealmProxy realmObject) {
    super(realmObject);
  }
}
