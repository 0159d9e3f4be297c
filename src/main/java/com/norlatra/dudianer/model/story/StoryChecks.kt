package com.norlatra.dudianer.model.story

import android.text.TextUtils
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.bean.Story

class StoryChecks {
    companion object {
        /**
         * True only for a non-null message with empty content and a non-empty img, so an
         * image-only message counts.
         */
        fun isImageMessage(msg: MessageItem?): Boolean {
            return msg != null && TextUtils.isEmpty(msg?.content) && !TextUtils.isEmpty(msg?.img)
        }

        fun isRoleR(role: Role?): Boolean {
            return role != null && TextUtils.equals(role.position, "R")
        }

        fun isRoleM(role: Role?): Boolean {
            return role != null && TextUtils.equals(role.position, "M")
        }

        /**
         * A role copied from another story is dropped when it is a narrator, since a story
         * already starts with its own.
         */
        fun isInvalidRole(role: Role?): Boolean {
            return role == null || isRoleM(role)
        }

        /**
         * The narrator and the hero placeholder (id 99998) cannot be edited.
         */
        fun isFixed(role: Role?): Boolean {
            return isRoleM(role) || role?.id == 99998
        }

        /**
         * A message with neither text nor image has nothing to show.
         */
        fun shouldSkip(msg: MessageItem?): Boolean {
            return msg == null || (TextUtils.isEmpty(msg.content) && TextUtils.isEmpty(msg.img))
        }

        /**
         * Null counts as empty, as does one role, no cover, zero words and no messages.
         */
        fun isEmptyStory(story: Story?): Boolean {
            return story == null || (story.roles.size == 1 && TextUtils.isEmpty(story.cover) && story.word_count == 0 && story.messages.isEmpty())
        }
    }
}
