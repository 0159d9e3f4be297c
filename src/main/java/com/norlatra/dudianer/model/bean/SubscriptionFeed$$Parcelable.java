/*
 * Carries a SubscriptionFeed through an Android Parcel as its identity key, its chat Story, its id
 * and its createdFormated text, in that order for both write and read. The chat goes through
 * Story$$Parcelable with the same identity map, so a story already written in this parcel is
 * stored as a key only and read back as that same instance.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SubscriptionFeed$$Parcelable
    implements Parcelable, ParcelWrapper<SubscriptionFeed>
{

    public SubscriptionFeed$$Parcelable(SubscriptionFeed subscriptionfeed)
    {
        subscriptionFeed$$0 = subscriptionfeed;
    }

    public int describeContents()
    {
        return 0;
    }

    public SubscriptionFeed getParcel()
    {
        return subscriptionFeed$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(subscriptionFeed$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SubscriptionFeed subscriptionfeed, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 marks a feed not yet written under this map; any other key means a repeat, which is
        // written as the key alone.
        int identity = identityMap.getKey(subscriptionfeed);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(subscriptionfeed));
            Story$$Parcelable.write(subscriptionfeed.chat, parcel, flags, identityMap);
            parcel.writeInt(subscriptionfeed.id);
            parcel.writeString(subscriptionfeed.createdFormated);
        }
    }

    public static SubscriptionFeed read(Parcel parcel, IdentityCollection identityMap)
    {
        SubscriptionFeed subscriptionfeed;
        int identity = parcel.readInt();
        // A known key returns the stored feed, unless that key is only reserved. A reserved key
        // means the feed was reached again while still being built, and read ends in an exception.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            subscriptionfeed = (SubscriptionFeed)identityMap.get(identity);
        } else
        {
            int reservation = identityMap.reserve();
            SubscriptionFeed newFeed = new SubscriptionFeed();
            // The feed is registered before chat is read, so anything inside the story that refers
            // back to this feed resolves to it.
            identityMap.put(reservation, newFeed);
            newFeed.chat = Story$$Parcelable.read(parcel, identityMap);
            newFeed.id = parcel.readInt();
            newFeed.createdFormated = parcel.readString();
            identityMap.put(identity, newFeed);
            return newFeed;
        }
        return subscriptionfeed;
    }

    public static final Parcelable.Creator<SubscriptionFeed$$Parcelable> CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel parcel)
        {
            return readFrom(parcel);
        }

        public Object[] newArray(int i)
        {
            return arrayOf(i);
        }

        public SubscriptionFeed$$Parcelable readFrom(Parcel parcel)
        {
            return new SubscriptionFeed$$Parcelable(SubscriptionFeed$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public SubscriptionFeed$$Parcelable[] arrayOf(int i)
        {
            return new SubscriptionFeed$$Parcelable[i];
        }

    }
;
    private SubscriptionFeed subscriptionFeed$$0;

}
