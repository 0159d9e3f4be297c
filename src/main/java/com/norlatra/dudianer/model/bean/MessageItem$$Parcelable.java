/*
 * Moves a MessageItem through an Android Parcel as an identity key followed by img, role and
 * content, then reads the same three values back in that order. writeToParcel and CREATOR both
 * begin with a new IdentityCollection before calling the static write and read. Repeated
 * references are therefore merged only inside one parcel.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MessageItem$$Parcelable
        implements Parcelable, ParcelWrapper<MessageItem>
{

    private MessageItem messageItem;
    public static final Parcelable.Creator<MessageItem$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public MessageItem$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public MessageItem$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public MessageItem$$Parcelable parseParcel(Parcel parcel) {
            return new MessageItem$$Parcelable(MessageItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public MessageItem$$Parcelable[] createArray(int i) {
            return new MessageItem$$Parcelable[i];
        }

    };

    public MessageItem$$Parcelable(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(messageItem, parcel, flags, new IdentityCollection());
    }

    /**
     * The write order of img, role, content differs from the constructor's role, content, img;
     * only read's order has to match it.
     */
    public static void write(MessageItem messageItem, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(messageItem);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        parcel.writeInt(identitySet.put(messageItem));
        parcel.writeString(messageItem.img);
        parcel.writeInt(messageItem.role);
        parcel.writeString(messageItem.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MessageItem getParcel() {
        return messageItem;
    }

    public static MessageItem read(Parcel parcel, IdentityCollection identitySet) {
        int value = parcel.readInt();
        MessageItem messageItem;
        // An existing key returns the object built earlier. A key that is still reserved means
        // that object is under construction, which is reported as an exception.
        if (identitySet.containsKey(value)) {
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            messageItem = (MessageItem) identitySet.get(value);
        } else {
            // Reserving and then putting registers the instance before its fields are read, and
            // the final put maps the parcel's key to it.
            int index = identitySet.reserve();
            messageItem = new MessageItem();
            identitySet.put(index, messageItem);
            messageItem.img = parcel.readString();
            messageItem.role = parcel.readInt();
            messageItem.content = parcel.readString();
            identitySet.put(value, messageItem);
        }
        return messageItem;
    }

}
