/*
 * Wraps a Serialisation so it can travel in an Android Parcel, writing and reading its fields one
 * by one under a shared IdentityCollection. An object met again within one write is recorded only
 * by its integer key, and read maps that key back to the instance it already built. The Story
 * wrapper also calls the static write and read with its own identity map, so this field order is
 * part of that larger stream.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Serialisation$$Parcelable
    implements Parcelable, ParcelWrapper<Serialisation>
{

    public Serialisation$$Parcelable(Serialisation serialisation)
    {
        serialisation$$0 = serialisation;
    }

    public int describeContents()
    {
        return 0;
    }

    public Serialisation getParcel()
    {
        return serialisation$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write starts a fresh identity map, so keys only mean something within
        // this one parcel write.
        write(serialisation$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Serialisation serialisation, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey gives -1 for an instance not yet written under this map; any other value means
        // this same object went out earlier, so only its key is emitted.
        int identity = identityMap.getKey(serialisation);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // The key returned by put is written before the fields so that read can tell a first
            // occurrence from a back-reference. The field order below must match read exactly.
            parcel.writeInt(identityMap.put(serialisation));
            parcel.writeString(serialisation.summary);
            parcel.writeString(serialisation.status_cn);
            parcel.writeString(serialisation.created);
            parcel.writeString(serialisation.title);
            parcel.writeString(serialisation.url);
            parcel.writeInt(serialisation.latest_vol);
            parcel.writeInt(serialisation.hits);
            parcel.writeString(serialisation.cover);
            parcel.writeInt(serialisation.vol);
            parcel.writeInt(serialisation.word_count);
            parcel.writeInt(serialisation.page_view);
            parcel.writeInt(serialisation.id);
            // The nested Category goes through the same identity map, so a category shared with
            // other objects is written once.
            Category$$Parcelable.write(serialisation.category, parcel, flags, identityMap);
            parcel.writeString(serialisation.updated);
            parcel.writeInt(serialisation.status);
        }
    }

    public static Serialisation read(Parcel parcel, IdentityCollection identityMap)
    {
        Serialisation serialisation;
        int identity = parcel.readInt();
        // A known key yields the instance already built. A key that is still only reserved means
        // the object is being reached again while it is being built, and read stops with an
        // exception.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            serialisation = (Serialisation)identityMap.get(identity);
        } else
        {
            // The empty instance is registered under a reservation before its fields are read, so
            // nested reads that refer back to it can find it.
            int reservation = identityMap.reserve();
            Serialisation newSerialisation = new Serialisation();
            identityMap.put(reservation, newSerialisation);
            newSerialisation.summary = parcel.readString();
            newSerialisation.status_cn = parcel.readString();
            newSerialisation.created = parcel.readString();
            newSerialisation.title = parcel.readString();
            newSerialisation.url = parcel.readString();
            newSerialisation.latest_vol = parcel.readInt();
            newSerialisation.hits = parcel.readInt();
            newSerialisation.cover = parcel.readString();
            newSerialisation.vol = parcel.readInt();
            newSerialisation.word_count = parcel.readInt();
            newSerialisation.page_view = parcel.readInt();
            newSerialisation.id = parcel.readInt();
            newSerialisation.category = Category$$Parcelable.read(parcel, identityMap);
            newSerialisation.updated = parcel.readString();
            newSerialisation.status = parcel.readInt();
            identityMap.put(identity, newSerialisation);
            return newSerialisation;
        }
        return serialisation;
    }

    public static final Parcelable.Creator<Serialisation$$Parcelable> CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel parcel)
        {
            return readFrom(parcel);
        }

        public Object[] newArray(int i)
        {
            return arrayOf(i);
        }

        public Serialisation$$Parcelable readFrom(Parcel parcel)
        {
            return new Serialisation$$Parcelable(Serialisation$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Serialisation$$Parcelable[] arrayOf(int i)
        {
            return new Serialisation$$Parcelable[i];
        }

    }
;
    private Serialisation serialisation$$0;

}
