package com.norlatra.dudianer.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryDisplayTest {

    private static Category category(String name) {
        Category category = new Category();
        category.name = name;
        return category;
    }

    @Test
    public void singleStoryShowsItsOwnFields() {
        Story story = new Story();
        assertFalse(story.isSerial());
        assertEquals("", story.getDisplayCategory());
        assertEquals("", story.getAuthorName());
        assertEquals("看我的小说，拯救你的无聊", story.getDisplaySummary());

        story.title = "t";
        story.cover = "c";
        story.summary = "s";
        story.category = category("k");
        story.author = new Author("a");
        assertEquals("t", story.getDisplayTitle());
        assertEquals("c", story.getCover());
        assertEquals("s", story.getDisplaySummary());
        assertEquals("k", story.getDisplayCategory());
        assertEquals("a", story.getAuthorName());
    }

    @Test
    public void serialStoryShowsTheSerialisation() {
        Story story = new Story();
        story.title = "t";
        story.cover = "c";
        story.summary = "s";
        story.category = category("k");
        story.serialisation = new Serialisation();
        assertTrue(story.isSerial());

        // The serialisation's title, cover and summary win even when unset.
        assertNull(story.getDisplayTitle());
        assertNull(story.getCover());
        assertEquals("看我的小说，拯救你的无聊", story.getDisplaySummary());
        // Its category falls back to the story's own.
        assertEquals("k", story.getDisplayCategory());

        story.serialisation.title = "st";
        story.serialisation.cover = "sc";
        story.serialisation.summary = "ss";
        story.serialisation.category = category("sk");
        assertEquals("st", story.getDisplayTitle());
        assertEquals("sc", story.getCover());
        assertEquals("ss", story.getDisplaySummary());
        assertEquals("sk", story.getDisplayCategory());

        story.serialisation.category = null;
        story.category = null;
        assertEquals("", story.getDisplayCategory());
    }
}
