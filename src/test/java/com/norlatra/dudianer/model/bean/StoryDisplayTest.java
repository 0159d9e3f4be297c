/*
 * Checks which title, summary and category a Story shows. Until a Serialisation is attached it
 * uses its own fields. Once one is attached it takes the serialisation's title and summary, while
 * the category falls back to the story's own when the serialisation has none.
 */
package com.norlatra.dudianer.model.bean;

import static org.junit.Assert.assertEquals;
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

    /**
     * Builds a Category with only its name set, which is all getDisplayCategory is compared on
     * here.
     */
    private static Category category(String name) {
        Category category = new Category();
        category.name = name;
        return category;
    }

    @Test
    public void serialFieldsWinAndEmptyOnesFallBack() {
        Story story = new Story();
        // A bare story gives empty strings for category and author, and its summary falls back to
        // a fixed default text rather than null.
        assertEquals("", story.getDisplayCategory());
        assertEquals("", story.getAuthorName());
        assertEquals("看我的小说，拯救你的无聊", story.getDisplaySummary());
        story.title = "t";
        story.summary = "s";
        story.category = category("k");
        assertEquals("t", story.getDisplayTitle());
        assertEquals("s", story.getDisplaySummary());

        // Attaching any Serialisation, even an empty one, makes isSerial true, so from here on the
        // display getters read from it first.
        story.serialisation = new Serialisation();
        assertTrue(story.isSerial());
        // The serialisation's title and summary win even when unset; its category falls back to the story's own.
        assertNull(story.getDisplayTitle());
        assertEquals("看我的小说，拯救你的无聊", story.getDisplaySummary());
        assertEquals("k", story.getDisplayCategory());
        story.serialisation.category = category("sk");
        assertEquals("sk", story.getDisplayCategory());
    }
}
