package com.norlatra.dudianer.model.story.editor;

import android.app.Application;

import com.norlatra.dudianer.model.bean.MessageItem;
import com.norlatra.dudianer.model.bean.Role;
import com.norlatra.dudianer.model.bean.Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.norlatra.dudianer.model.story.StoryChecksTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryEditorTest {

    private static Story story(int id) {
        Story story = new Story();
        story.id = id;
        story.roles.add(role(0, "M"));
        return story;
    }

    @Test
    public void wordCountFollowsEveryChange() {
        Story story = story(1);
        StoryEditor editor = new StoryEditor(story);
        // CJK ideographs, Latin letters and digits count; spaces, punctuation and images do not.
        editor.addMessage(new MessageItem(0, "Hi 你好, 42!", ""));
        assertEquals(6, editor.getWordCount());
        editor.addMessage(new MessageItem(0, "", "http://img"));
        assertEquals(6, editor.getWordCount());
        editor.replaceMessage(0, new MessageItem(0, "好", ""));
        assertEquals(1, editor.getWordCount());
        // Text put in place of an image (or of the insert placeholder) counts.
        editor.replaceMessage(1, new MessageItem(0, "新的", ""));
        assertEquals(3, editor.getWordCount());
        // An insert's text counts as well.
        editor.insertMessage(0, new MessageItem(0, "abc", ""));
        assertEquals(6, editor.getWordCount());
        editor.removeMessage(1);
        editor.removeMessage(1);
        assertEquals(1, story.messages.size());
        assertEquals(3, editor.getWordCount());
        // Removing text the count never saw (the story's stored count is behind) takes it no lower than zero.
        editor = new StoryEditor(story);
        editor.removeMessage(0);
        assertEquals(0, editor.getWordCount());
        editor.addMessage(new MessageItem(0, "x", ""));
        editor.removeMessage(-1);
        assertEquals(1, story.messages.size());
    }

    @Test
    public void deletingARoleTakesItsMessagesAndWords() {
        Story story = story(1);
        Role other = role(2, "L");
        StoryEditor editor = new StoryEditor(story);
        editor.addRole(other);
        editor.addMessage(new MessageItem(0, "旁白", ""));
        editor.addMessage(new MessageItem(2, "走开", ""));
        editor.addMessage(new MessageItem(2, "", "http://img"));
        editor.deleteRole(other);
        assertEquals(1, story.messages.size());
        assertEquals(1, story.roles.size());
        assertEquals(2, editor.getWordCount());

        Role renamed = role(0, "M");
        renamed.name = "叙述";
        editor.updateRole(renamed);
        assertSame(renamed, story.roles.get(0));
    }

    @Test
    public void rolesAndMessagesGoInTheirPlaces() {
        Story story = story(1);
        StoryEditor editor = new StoryEditor(story);
        // With the narrator alone a hero is appended; later a hero goes right after the narrator, and a narrator first.
        Role hero = role(1, "R");
        editor.addRole(hero);
        Role other = role(2, "L");
        editor.addRole(other);
        Role hero2 = role(3, "R");
        editor.addRole(hero2);
        Role narrator = role(4, "M");
        editor.addRole(narrator);
        assertSame(narrator, story.roles.get(0));
        assertSame(hero2, story.roles.get(2));
        assertSame(other, story.roles.get(4));

        // Inserting works only before an existing message; the end takes addMessage.
        editor.insertMessage(0, new MessageItem(0, "a", ""));
        assertEquals(0, story.messages.size());
        assertEquals(0, editor.getWordCount());
        editor.addMessage(new MessageItem(0, "a", ""));
        editor.insertMessage(1, new MessageItem(0, "b", ""));
        editor.insertMessage(0, new MessageItem(0, "c", ""));
        assertEquals("c", story.messages.get(0).content);
        assertEquals(2, story.messages.size());
        assertEquals("a", story.messages.get(1).content);
    }
}
