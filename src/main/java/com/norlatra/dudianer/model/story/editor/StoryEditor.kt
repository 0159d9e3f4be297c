/*
 * Applies edits to one Story and keeps a running word count beside it. Each change goes to
 * StoryDataWriter, which mutates the story's lists, and to StoryListener, which is told what
 * changed. Both wrap the same story object, so the editor's own reads of story.messages see the
 * writer's changes. wordCount starts from the story's stored word_count and is adjusted per edit,
 * except in deleteRole, which recounts.
 */
package com.norlatra.dudianer.model.story.editor

import android.text.TextUtils
import com.norlatra.dudianer.model.bean.MessageItem
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.model.story.editor.store.StoryDataWriter
import com.norlatra.dudianer.model.story.listener.StoryListener
import java.util.regex.Pattern

class StoryEditor(data: Story) {
    private var story = data
    private val storyListener = StoryListener(story)
    private val structureEditor = StoryDataWriter(story)

    /**
     * Each single character that is a CJK ideograph, ASCII letter or digit counts as one word, so
     * "Hi 你好!" gives 4.
     */
    private val wordPattern = Pattern.compile("[\\u4E00-\\u9FA5A-Za-z0-9]")
    var wordCount = story.word_count
        private set


    /**
     * Rebuilds the count from every non-empty message; a null message list leaves the count
     * untouched.
     */
    private fun recountWords() {
        if (story.messages != null) {
            wordCount = 0
            story.messages
                    // filter blank
                    .filterNot { TextUtils.isEmpty(it.content) }
                    .forEach { wordCount += countWords(it.content) }
        }
    }

    fun addMessage(msg: MessageItem) {
        structureEditor.appendMessage(msg)
        storyListener.onMessageAppend(msg)
        if (!TextUtils.isEmpty(msg.content)) {
            wordCount += countWords(msg.content)
        }
    }

    fun insertMessage(index: Int, msg: MessageItem) {
        // counted only where the writer inserts it: before an existing message
        if (!TextUtils.isEmpty(msg.content) && index >= 0 && index < story.messages.size) {
            wordCount += countWords(msg.content)
        }
        structureEditor.insertMessage(index, msg)
        storyListener.onMessageInsert(index, msg)
    }

    private fun countWords(content: String): Int {
        var count = 0
        val matcher = wordPattern.matcher(content)
        while (matcher.find()) {
            count++
        }
        return count
    }

    fun removeMessage(removeIndex: Int) {
        if (removeIndex >= 0) {
            // Read before removal, while the message is still at this index.
            val msg = story.messages.get(removeIndex)

            if (!TextUtils.isEmpty(msg?.content) && msg != null) {
                wordCount -= countWords(msg.content)
                if (wordCount < 0) {
                    wordCount = 0;
                }
            }
            structureEditor.removeMessage(removeIndex)
            storyListener.onPositionChange(removeIndex)
        }

    }

    fun addRole(role: Role) {
        structureEditor.addRole(role)
        storyListener.onRoleUpdate(role)
    }

    /**
     * Takes away the old message's words and adds the new one's: replacing "ab" (2) with "你好吗" (3)
     * raises the count by 1.
     */
    fun replaceMessage(index: Int, item: MessageItem) {
        val msg = story.messages.get(index)

        if (!TextUtils.isEmpty(msg?.content) && msg != null) {
            wordCount -= countWords(msg.content)
        }
        if (!TextUtils.isEmpty(item.content)) {
            wordCount += countWords(item.content)
        }
        if (wordCount < 0) {
            wordCount = 0;
        }
        structureEditor.replaceMessage(index, item)
        storyListener.onMessageReplace(index, item)
    }


    fun updateRole(role: Role) {
        structureEditor.updateRole(role)
        storyListener.onRoleUpdate(role)
    }

    /**
     * Recounts in full because the writer also removes every message of the deleted role.
     */
    fun deleteRole(role: Role) {
        structureEditor.deleteRole(role)
        storyListener.onRoleExit(role)
        this.recountWords()
    }

}
