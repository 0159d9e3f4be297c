/*
 * Mutates a story's message and role lists in place, ignoring out-of-range message indexes and
 * placing M roles first. Role changes are logged under the "editor" tag.
 */
package com.norlatra.dudianer.model.story.editor.store

import com.orhanobut.logger.Logger
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.model.story.StoryChecks

/**
 * 故事编辑器
 */
class StoryDataWriter(story: Story) {

    private val story: Story = story
    private val logTag = "editor"
    
    /**
     * An index equal to the list size is out of range here, so inserting cannot append;
     * appendMessage does that.
     */
    fun insertMessage(index: Int, item: MessageItem) {
        if (index < story.messages.size && index >= 0) {
            story.messages.add(index, item)
        }
    }


    fun replaceMessage(position: Int, item: MessageItem) {
        if (position < story.messages.size && position >= 0) {
            story.messages.set(position, item)
        }
    }

    fun appendMessage(item: MessageItem) {
        story.messages.add(item)
    }

    fun removeMessage(index: Int) {
        if (index < story.messages.size && index >= 0) {
            story.messages.removeAt(index)
        }
    }

    /**
     * An M role goes to the front. An R role goes second when there are two or more roles, so [M,
     * X] plus R gives [M, R, X]. Any other role is appended.
     */
    fun addRole(role: Role) {
        if (story.roles != null) {
            Logger.t(logTag).i("add role" + role);
            if (StoryChecks.isRoleR(role) && story.roles.size > 1) {
                story.roles.add(1, role)
            } else if (StoryChecks.isRoleM(role)) {
                story.roles.add(0, role)
            } else {
                story.roles.add(role)
            }
        }
    }

    /**
     * Replaces only the first role whose id matches; nothing happens for an unknown id or a
     * negative story id.
     */
    fun updateRole(role: Role) {
        if (story.id >= 0 && story.roles != null) {
            Logger.t(logTag).i("update role" + role);
            for ((p, item) in story.roles.withIndex()) {
                if (item.id == role.id) {
                    story.roles.set(p, role)
                    return
                }
            }
        }
    }

    fun deleteRole(role: Role) {
        if (story.id >= 0 && story.roles != null) {
            Logger.t(logTag).i("delete role" + role);
            // Messages are collected first and removed afterwards, so story.messages is not
            // changed while it is being iterated.
            val roleMessages = story.messages.filter { it.role == role.id }
            for (item in roleMessages) {
                story.messages.remove(item)
            }
            story.roles.remove(role)
        }
    }
}
