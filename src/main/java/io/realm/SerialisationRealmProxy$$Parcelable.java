/*
 * Subclasses Serialisation$$Parcelable with a constructor that passes a SerialisationRealmProxy
 * unchanged to the superclass.
 */
package io.realm;

import com.norlatra.dudianer.model.bean.Serialisation$$Parcelable;

public class SerialisationRealmProxy$$Parcelable extends Serialisation$$Parcelable{
    public SerialisationRealmProxy$$Parcelable(SerialisationRealmProxy realmObject) {
        super(realmObject);
    }
}
