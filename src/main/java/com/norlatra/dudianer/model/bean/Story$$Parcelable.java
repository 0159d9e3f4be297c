/*
 * Carries a Story through an Android Parcel, writing its fields in one fixed order and reading
 * them back in the same order. Nested Author, Role, Serialisation, MessageItem and Category values
 * pass through the static write and read of their own wrappers, using the same IdentityCollection.
 * An object reached twice, such as one Category on both the story and its serialisation, is
 * written once and then referred to by key, and it comes back as one shared instance. Lists travel
 * as a count followed by their elements, with -1 standing for null.
 */
package com.norlatra.dudianer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Story$$Parcelable
    implements Parcelable, ParcelWrapper<Story>
{

    public Story$$Parcelable(Story story)
    {
        story$$0 = story;
    }

    public int describeContents()
    {
        return 0;
    }

    public Story getParcel()
    {
        return story$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(story$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Story story, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // A result other than -1 means this story was already written under the current map. Only
        // its key goes out, which also ends the recursion when a nested value leads back to this
        // story.
        int identity = identityMap.getKey(story);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(story));
            parcel.writeString(story.summary);
            parcel.writeString(story.status_cn);
            parcel.writeString(story.created);
            Author$$Parcelable.write(story.author, parcel, flags, identityMap);
            // A null roles list is written as -1, which differs from an empty list written as 0.
            // Read turns -1 back into null, even though a new Story starts with an empty list.
            if(story.roles == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(story.roles.size());
                Role role;
                // The update clause does the writing: each pass takes the next Role in the body
                // and the update then writes it. Two roles therefore produce the count 2 followed
                // by two Role records.
                for(Iterator iterator = story.roles.iterator(); iterator.hasNext(); Role$$Parcelable.write(role, parcel, flags, identityMap))
                    role = (Role)iterator.next();

            }
            // Booleans go out as the ints 1 or 0, and read accepts only 1 as true.
            parcel.writeInt(story.can_edit ? 1 : 0);
            parcel.writeString(story.title);
            parcel.writeInt(story.message_count);
            parcel.writeString(story.url);
            parcel.writeInt(story.hits);
            parcel.writeString(story.cover);
            parcel.writeInt(story.word_count);
            parcel.writeInt(story.can_delete ? 1 : 0);
            Serialisation$$Parcelable.write(story.serialisation, parcel, flags, identityMap);
            if(story.messages == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(story.messages.size());
                MessageItem messageItem;
                for(Iterator messageIterator = story.messages.iterator(); messageIterator.hasNext(); MessageItem$$Parcelable.write(messageItem, parcel, flags, identityMap))
                    messageItem = (MessageItem)messageIterator.next();

            }
            parcel.writeInt(story.page_view);
            parcel.writeInt(story.id);
            Category$$Parcelable.write(story.category, parcel, flags, identityMap);
            parcel.writeString(story.updated);
            parcel.writeInt(story.isDummy ? 1 : 0);
        }
    }

    public static Story read(Parcel parcel, IdentityCollection identityMap)
    {
        Story story;
        int identity = parcel.readInt();
        // A known key returns the existing instance. A key that is still reserved means a cycle
        // was reached during construction, and read throws rather than return a half-built story.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            story = (Story)identityMap.get(identity);
        } else
        {
            // Registering the new story under a reservation before reading nested values lets
            // those values refer back to it by key.
            int reservation = identityMap.reserve();
            Story newStory = new Story();
            identityMap.put(reservation, newStory);
            newStory.summary = parcel.readString();
            newStory.status_cn = parcel.readString();
            newStory.created = parcel.readString();
            newStory.author = Author$$Parcelable.read(parcel, identityMap);
            int roleCount = parcel.readInt();
            ArrayList<Role> roles;
            // A negative count restores a null list. Otherwise the ArrayList is presized to the
            // count and filled by reading that many Role records.
            if(roleCount < 0)
            {
                roles = null;
            } else
            {
                roles = new ArrayList<Role>(roleCount);
                for(int index = 0; index < roleCount; index++)
                    roles.add(Role$$Parcelable.read(parcel, identityMap));
            }
            newStory.roles = roles;
            newStory.can_edit = parcel.readInt() == 1;
            newStory.title = parcel.readString();
            newStory.message_count = parcel.readInt();
            newStory.url = parcel.readString();
            newStory.hits = parcel.readInt();
            newStory.cover = parcel.readString();
            newStory.word_count = parcel.readInt();
            newStory.can_delete = parcel.readInt() == 1;
            newStory.serialisation = Serialisation$$Parcelable.read(parcel, identityMap);
            int messageCount = parcel.readInt();
            ArrayList<MessageItem> messages = null;
            if(messageCount >= 0)
            {
                messages = new ArrayList<MessageItem>(messageCount);
                for(int index = 0; index < messageCount; index++)
                    messages.add(MessageItem$$Parcelable.read(parcel, identityMap));
            }
            newStory.messages = messages;
            newStory.page_view = parcel.readInt();
            newStory.id = parcel.readInt();
            newStory.category = Category$$Parcelable.read(parcel, identityMap);
            newStory.updated = parcel.readString();
            newStory.isDummy = parcel.readInt() == 1;
            // The finished story is also stored under the key read from the stream, so later
            // back-references in this parcel resolve to it.
            identityMap.put(identity, newStory);
            return newStory;
        }
        return story;
    }

    public static final Parcelable.Creator<Story$$Parcelable> CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel parcel)
        {
            return readFrom(parcel);
        }

        public Object[] newArray(int i)
        {
            return arrayOf(i);
        }

        public Story$$Parcelable readFrom(Parcel parcel)
        {
            // Each parcel read starts a fresh identity map, matching the fresh map that
            // writeToParcel uses.
            return new Story$$Parcelable(Story$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Story$$Parcelable[] arrayOf(int i)
        {
            return new Story$$Parcelable[i];
        }

    }
;
    private Story story$$0;

}
