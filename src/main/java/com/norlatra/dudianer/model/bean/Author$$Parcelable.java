/*
 * Wraps an Author so it can travel in an Android Parcel, as an integer identity key followed by
 * name, avatar and authorId. Writing runs from writeToParcel into write, and reading runs from
 * CREATOR through parseParcel into read. Each of those paths starts a fresh IdentityCollection, so
 * repeated instances are tracked only within one parcel. read must take values in exactly the
 * order write emits them, or every later field shifts.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Author$$Parcelable
        implements Parcelable, ParcelWrapper<Author>
{

    /**
     * The wrapped instance that getParcel hands out; only the constructor sets it.
     */
    private Author author;
    public static final Creator<Author$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public Author$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public Author$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public Author$$Parcelable parseParcel(Parcel parcel) {
            return new Author$$Parcelable(Author$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public Author$$Parcelable[] createArray(int i) {
            return new Author$$Parcelable[i];
        }

    };


    public Author$$Parcelable(Author author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(author, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already in identitySet is written as its key alone; otherwise put assigns a new
     * key, that key is written, and the three fields follow it.
     */
    public static void write(Author author, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(author);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        parcel.writeInt(identitySet.put(author));
        parcel.writeString(author.name);
        parcel.writeString(author.avatar);
        parcel.writeInt(author.authorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Author getParcel() {
        return author;
    }

    public static Author read(Parcel parcel, IdentityCollection identitySet) {
        int value = parcel.readInt();
        Author author;
        // A key seen before means this instance was already rebuilt earlier in the same parcel, so
        // the existing object is returned instead of a copy.
        if (identitySet.containsKey(value)) {
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            author = (Author) identitySet.get(value);
        } else {
            int index = identitySet.reserve();
            author = new Author();
            identitySet.put(index, author);
            author.name = parcel.readString();
            author.avatar = parcel.readString();
            author.authorId = parcel.readInt();
            identitySet.put(value, author);
        }
        return author;
    }

}
