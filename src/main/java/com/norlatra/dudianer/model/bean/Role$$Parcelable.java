/*
 * Carries a Role through an Android Parcel as an identity key followed by name, id, position and
 * avatar, read back in that same order. writeToParcel and CREATOR.createFromParcel each open a new
 * IdentityCollection and delegate to the static write and read. A caller can reuse those two
 * methods with its own collection to share instances inside a larger parcel.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Role$$Parcelable
        implements Parcelable, ParcelWrapper<Role>
{

    private Role role;
    public static final Creator<Role$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public Role$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public Role$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public Role$$Parcelable parseParcel(Parcel parcel) {
            return new Role$$Parcelable(Role$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public Role$$Parcelable[] createArray(int i) {
            return new Role$$Parcelable[i];
        }

    };

    public Role$$Parcelable(Role role) {
        this.role = role;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(role, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: a Role already in identitySet under key k is written as just k; a new one gets a
     * key from put, followed by its four fields.
     */
    public static void write(Role role, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(role);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        parcel.writeInt(identitySet.put(role));
        parcel.writeString(role.name);
        parcel.writeInt(role.id);
        parcel.writeString(role.position);
        parcel.writeString(role.avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Role getParcel() {
        return role;
    }

    public static Role read(Parcel parcel, IdentityCollection identitySet) {
        int value = parcel.readInt();
        Role role;
        if (identitySet.containsKey(value)) {
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            role = (Role) identitySet.get(value);
        } else {
            // Reserving and registering before the fields are read follows the key order that
            // write used; the final put maps the parcel key to this instance.
            int index = identitySet.reserve();
            role = new Role();
            identitySet.put(index, role);
            role.name = parcel.readString();
            role.id = parcel.readInt();
            role.position = parcel.readString();
            role.avatar = parcel.readString();
            identitySet.put(value, role);
        }
        return role;
    }

}
