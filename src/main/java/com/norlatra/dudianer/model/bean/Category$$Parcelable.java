/*
 * Passes a Category through an Android Parcel by writing an identity key followed by name, icon
 * and id, then reading them back in that same order. CREATOR.createFromParcel and writeToParcel
 * each begin with an empty IdentityCollection and delegate to the static read and write. Those two
 * methods are public, so an enclosing object's writer can pass its own collection when a Category
 * is nested.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
        implements Parcelable, ParcelWrapper<Category>
{


    public static final Creator<Category$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public Category$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public Category$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public Category$$Parcelable parseParcel(Parcel parcel) {
            return new Category$$Parcelable(Category$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public Category$$Parcelable[] createArray(int i) {
            return new Category$$Parcelable[i];
        }

    };
    private Category category;

    public Category$$Parcelable(Category category) {
        this.category = category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per call keeps identity keys scoped to this one parcel.
        write(category, parcel, flags, new IdentityCollection());
    }

    public static void write(Category category, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(category);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        // put registers the object and returns its new key; writing that key first lets read tell
        // a fresh object from a repeat.
        parcel.writeInt(identitySet.put(category));
        parcel.writeString(category.name);
        parcel.writeString(category.icon);
        parcel.writeInt(category.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Category getParcel() {
        return category;
    }

    public static Category read(Parcel parcel, IdentityCollection identitySet)
    {
        int value = parcel.readInt();
        Category category;
        if (identitySet.containsKey(value)) {
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            category = (Category) identitySet.get(value);
        } else {
            // The slot is reserved and filled before the fields are read, keeping the same key
            // order that write used. The key from the parcel is then mapped to the same instance.
            int index = identitySet.reserve();
            category = new Category();
            identitySet.put(index, category);
            category.name = parcel.readString();
            category.icon = parcel.readString();
            category.id = parcel.readInt();
            identitySet.put(value, category);
        }
        return category;
    }

}
