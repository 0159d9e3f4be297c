/*
 * Base callback type for changes in a Story. Every hook has an empty default body, so a subclass
 * overrides only the role, message or position events it cares about.
 */
package com.norlatra.dudianer.model.story.listener

import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.bean.Story

/**
 * 对Story进行监听，在Story中的Message或Role发生了变化的时候进行回调
 */
open class StoryListener(private val data: Story) {
    open fun onRoleEnter(role: Role) {}
    open fun onRoleExit(role: Role) {}
    open fun onMessageInsert(position: Int, msg: MessageItem) {}
    open fun onMessageReplace(position: Int, new: MessageItem) {}
    open fun onMessageAppend(msg: MessageItem) {}
    open fun onPositionChange(position: Int) {}
    open fun onRoleUpdate(role: Role) {}
}
