/*
 * Wraps a StoryRealmProxy for parceling by handing it unchanged to the Story$$Parcelable
 * constructor.
 */
package io.realm;

import com.norlatra.dudianer.model.bean.Story$$Parcelable;

public class StoryRealmProxy$$Parcelable extends Story$$Parcelable {

	public StoryRealmProxy$$Parcelable(StoryRealmProxy story) {
		super(story);
	}
}
