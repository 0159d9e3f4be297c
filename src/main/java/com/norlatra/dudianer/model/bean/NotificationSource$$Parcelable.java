/*
 * Parcels a NotificationSource: after its identity key it writes the chat Story through
 * Story$$Parcelable, then created, parent_id, is_host as 1 or 0, id, user as a Parcelable, and
 * content. read takes them back in that order. The static write and read accept an
 * IdentityCollection from the caller, so News$$Parcelable can nest this object inside its own
 * parcel and share instance tracking. writeToParcel and CREATOR each start a new collection.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NotificationSource$$Parcelable
        implements Parcelable, ParcelWrapper<NotificationSource>
{

    private NotificationSource notificationSource;
    public static final Parcelable.Creator<NotificationSource$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public NotificationSource$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public NotificationSource$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public NotificationSource$$Parcelable parseParcel(Parcel parcel) {
            return new NotificationSource$$Parcelable(NotificationSource$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public NotificationSource$$Parcelable[] createArray(int i) {
            return new NotificationSource$$Parcelable[i];
        }

    };

    public NotificationSource$$Parcelable(NotificationSource notificationSource) {
        this.notificationSource = notificationSource;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(notificationSource, parcel, flags, new IdentityCollection());
    }

    public static void write(NotificationSource notificationSource, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(notificationSource);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        parcel.writeInt(identitySet.put(notificationSource));
        // chat goes first and is read first; moving it would shift every value after it.
        Story$$Parcelable.write(notificationSource.chat, parcel, flags, identitySet);
        parcel.writeString(notificationSource.created);
        parcel.writeInt(notificationSource.parent_id);
        // The boolean is stored as 1 or 0, and read treats only 1 as true.
        parcel.writeInt(notificationSource.is_host ? 1 : 0);
        parcel.writeInt(notificationSource.id);
        // writeParcelable stores the class with the data and also accepts null; readParcelable
        // below needs a class loader to find that class.
        parcel.writeParcelable(notificationSource.user, flags);
        parcel.writeString(notificationSource.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NotificationSource getParcel() {
        return notificationSource;
    }

    public static NotificationSource read(Parcel parcel, IdentityCollection identitySet) {
        int value = parcel.readInt();
        NotificationSource notificationSource;
        // A known key returns the earlier instance. If that key is still reserved, the object is
        // mid-construction and an exception is thrown.
        if (identitySet.containsKey(value)) {
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            notificationSource = (NotificationSource) identitySet.get(value);
        } else {
            int index = identitySet.reserve();
            notificationSource = new NotificationSource();
            // The source is registered before chat is read, so a reference back to it inside the
            // Story resolves to this instance.
            identitySet.put(index, notificationSource);
            notificationSource.chat = Story$$Parcelable.read(parcel, identitySet);
            notificationSource.created = parcel.readString();
            // Replaces the field's default of -1 with the parcelled value.
            notificationSource.parent_id = parcel.readInt();
            notificationSource.is_host = parcel.readInt() == 1;
            notificationSource.id = parcel.readInt();
            notificationSource.user = parcel.readParcelable(NotificationSource$$Parcelable.class.getClassLoader());
            notificationSource.content = parcel.readString();
            identitySet.put(value, notificationSource);
        }
        return notificationSource;
    }

}
