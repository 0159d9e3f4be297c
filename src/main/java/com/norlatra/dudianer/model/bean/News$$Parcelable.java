/*
 * Parcels a News item as an identity key, its own ints and strings, and its source. The source is
 * written inline through NotificationSource$$Parcelable, which in turn writes a Story through
 * Story$$Parcelable. The nested calls share one IdentityCollection, so an object reachable twice
 * in that graph is written once and rebuilt as one instance. read must take values in the exact
 * order write puts them, including where the nested source sits.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class News$$Parcelable
        implements Parcelable, ParcelWrapper<News>
{

    private News news;
    public static final Creator<News$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public News$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public News$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public News$$Parcelable parseParcel(Parcel parcel) {
            return new News$$Parcelable(News$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public News$$Parcelable[] createArray(int i) {
            return new News$$Parcelable[i];
        }

    };

    public News$$Parcelable(News news) {
        this.news = news;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level call scopes the keys to this parcel.
        write(news, parcel, flags, new IdentityCollection());
    }

    public static void write(News news, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(news);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        parcel.writeInt(identitySet.put(news));
        parcel.writeInt(news.type_id);
        parcel.writeString(news.created);
        parcel.writeInt(news.id);
        parcel.writeString(news.avatar);
        // The source is written in place between avatar and title, using the same identitySet.
        // read calls NotificationSource$$Parcelable.read at the matching position.
        NotificationSource$$Parcelable.write(news.source, parcel, flags, identitySet);
        parcel.writeString(news.title);
        parcel.writeString(news.content);
        parcel.writeInt(news.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public News getParcel() {
        return news;
    }

    public static News read(Parcel parcel, IdentityCollection identitySet) {
        int value = parcel.readInt();
        News news;
        // A key already present returns the earlier instance; a reserved one means construction is
        // still in progress, and an exception is thrown.
        if (identitySet.containsKey(value)) {
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            news = (News) identitySet.get(value);
        } else {
            int index = identitySet.reserve();
            news = new News();
            // The new News is registered before source is read, so any back-reference met while
            // reading source resolves to this instance.
            identitySet.put(index, news);
            news.type_id = parcel.readInt();
            news.created = parcel.readString();
            news.id = parcel.readInt();
            news.avatar = parcel.readString();
            news.source = NotificationSource$$Parcelable.read(parcel, identitySet);
            news.title = parcel.readString();
            news.content = parcel.readString();
            news.status = parcel.readInt();
            identitySet.put(value, news);
        }
        return news;
    }

}
