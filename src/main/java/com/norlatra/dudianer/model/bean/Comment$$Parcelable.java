/*
 * Writes a Comment tree into an Android Parcel and rebuilds it, including its nested subComments,
 * its user and replyUser objects, and its flags stored as 1 or 0. write and read recurse on one
 * shared IdentityCollection. A Comment that appears twice is therefore written once and referenced
 * by key after that, and the rebuilt graph keeps the sharing. The order of values in write is the
 * wire format, and read has to mirror it field for field.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Comment$$Parcelable
        implements Parcelable, ParcelWrapper<Comment>
{

    private Comment comment;
    public static final Parcelable.Creator<Comment$$Parcelable> CREATOR = new Creator()
    {

    @Override
    public Comment$$Parcelable createFromParcel(Parcel parcel)
    {
         return parseParcel(parcel);
    }

    @Override
    public Comment$$Parcelable[] newArray(int i)
    {
         return createArray(i);
    }

    public Comment$$Parcelable parseParcel(Parcel parcel) {
            return new Comment$$Parcelable(Comment$$Parcelable.read(parcel, new IdentityCollection()));
        }

    public Comment$$Parcelable[] createArray(int i) {
            return new Comment$$Parcelable[i];
        }

    };

    public Comment$$Parcelable(Comment comment) {
        this.comment = comment;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(comment, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: a list holding the same reply twice writes key k and the reply's fields the first
     * time, then only the int k. read finds k already present and returns the same object both
     * times.
     */
    public static void write(Comment comment, Parcel parcel, int flags, IdentityCollection identitySet) {
        int handle = identitySet.getKey(comment);
        if (handle != -1) {
            parcel.writeInt(handle);
            return;
        }
        parcel.writeInt(identitySet.put(comment));
        parcel.writeInt(comment.subCommentCount);
        parcel.writeInt(comment.isHost ? 1 : 0);
        // writeParcelable stores the concrete class along with the data so readParcelable can
        // rebuild the UserInfo; it also accepts a null user.
        parcel.writeParcelable(comment.replyUser, flags);
        // -1 marks a null list, as distinct from 0 for an empty one; read turns -1 back into null
        // and 0 into an empty ArrayList.
        if (comment.subComments == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(comment.subComments.size());
            for (Comment subComment : comment.subComments) {
                // Children share identitySet, so a child that is also referenced elsewhere in the
                // tree is encoded only once.
                write(subComment, parcel, flags, identitySet);
            }
        }
        parcel.writeString(comment.created);
        parcel.writeInt(comment.replyId);
        parcel.writeInt(comment.isLiked ? 1 : 0);
        parcel.writeInt(comment.likeCount);
        parcel.writeInt(comment.id);
        parcel.writeParcelable(comment.user, flags);
        parcel.writeString(comment.content);
        parcel.writeString(comment.createdFormated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Comment getParcel() {
        return comment;
    }

    public static Comment read(Parcel parcel, IdentityCollection identitySet) {
        int value = parcel.readInt();
        Comment comment;
        if (identitySet.containsKey(value)) {
            // A key that is only reserved belongs to an object still being built, so rebuilding
            // cannot continue and an exception is thrown.
            if (identitySet.isReserved(value)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            comment = (Comment) identitySet.get(value);
        } else {
            int index = identitySet.reserve();
            comment = new Comment();
            // The new comment is registered before its children are read, so a child's key that
            // points back to it resolves to this instance.
            identitySet.put(index, comment);
            comment.subCommentCount = parcel.readInt();
            comment.isHost = parcel.readInt() == 1;
            // The class loader lets Parcel locate the UserInfo class named in the data.
            comment.replyUser = parcel.readParcelable(Comment$$Parcelable.class.getClassLoader());
            int length = parcel.readInt();
            List<Comment> subComments;
            if (length < 0) {
                subComments = null;
            } else {
                subComments = new ArrayList<Comment>(length);
                for (int i = 0; i < length; i++) {
                    subComments.add(read(parcel, identitySet));
                }
            }
            comment.subComments = subComments;
            comment.created = parcel.readString();
            comment.replyId = parcel.readInt();
            comment.isLiked = parcel.readInt() == 1;
            comment.likeCount = parcel.readInt();
            comment.id = parcel.readInt();
            comment.user = parcel.readParcelable(Comment$$Parcelable.class.getClassLoader());
            comment.content = parcel.readString();
            comment.createdFormated = parcel.readString();
            identitySet.put(value, comment);
        }
        return comment;
    }

}
