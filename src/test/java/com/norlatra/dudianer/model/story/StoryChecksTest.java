/*
 * Tests StoryChecks, reached through its companion object, on three kinds of question. Roles are
 * classified by position letter, messages by whether they hold text, an image or neither, and
 * stories by whether they count as empty. Null input makes isRoleM, isRoleR, isImageMessage and
 * isFixed false, but makes isInvalidRole, shouldSkip and isEmptyStory true.
 */
package com.norlatra.dudianer.model.story;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlatra.dudianer.model.bean.MessageItem;
import com.norlatra.dudianer.model.bean.Role;
import com.norlatra.dudianer.model.bean.Story;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryChecksTest {

    /**
     * Java code reaches the companion object's functions through its Companion field.
     */
    private static final StoryChecks.Companion checks = StoryChecks.Companion;

    /**
     * Public and static so StoryEditorTest can import it for its own roles.
     */
    public static Role role(int id, String position) {
        Role role = new Role();
        role.id = id;
        role.position = position;
        return role;
    }

    @Test
    public void rolesByPosition() {
        Role narrator = role(1, "M");
        Role hero = role(2, "R");
        Role other = role(3, "L");

        assertTrue(checks.isRoleM(narrator));
        assertFalse(checks.isRoleM(hero));
        assertFalse(checks.isRoleM(null));
        assertTrue(checks.isRoleR(hero));
        assertFalse(checks.isRoleR(other));
        assertFalse(checks.isRoleR(null));

        // Copied roles: null and the narrator are dropped.
        assertTrue(checks.isInvalidRole(null));
        assertTrue(checks.isInvalidRole(narrator));
        assertFalse(checks.isInvalidRole(hero));

        // Not editable: the narrator and the hero placeholder.
        assertTrue(checks.isFixed(narrator));
        // Id 99998 with position R is fixed while id 2 with R is not, so isFixed depends on the id
        // as well as the position.
        assertTrue(checks.isFixed(role(99998, "R")));
        assertFalse(checks.isFixed(hero));
        assertFalse(checks.isFixed(null));
    }

    @Test
    public void messagesByContent() {
        // Arguments are a role id, the text content and an image URL; only empty text with a
        // non-empty image counts as an image message, not both set or both empty.
        MessageItem image = new MessageItem(1, "", "http://img");
        MessageItem text = new MessageItem(1, "hi", null);
        MessageItem both = new MessageItem(1, "hi", "http://img");
        MessageItem empty = new MessageItem(1, "", "");

        assertTrue(checks.isImageMessage(image));
        assertFalse(checks.isImageMessage(text));
        assertFalse(checks.isImageMessage(both));
        assertFalse(checks.isImageMessage(empty));
        assertFalse(checks.isImageMessage(null));

        // shouldSkip is true for null and for an item with neither text nor image, and false when
        // either is present.
        assertTrue(checks.shouldSkip(null));
        assertTrue(checks.shouldSkip(empty));
        assertFalse(checks.shouldSkip(image));
        assertFalse(checks.shouldSkip(text));
    }

    @Test
    public void emptyStory() {
        assertTrue(checks.isEmptyStory(null));

        // A story whose only role has position M counts as empty. A message, a cover, a non-zero
        // word_count or an added R role each make it non-empty.
        Story story = new Story();
        story.roles.add(role(1, "M"));
        assertTrue(checks.isEmptyStory(story));

        story.messages.add(new MessageItem(1, "hi", null));
        assertFalse(checks.isEmptyStory(story));

        Story withCover = new Story();
        withCover.roles.add(role(1, "M"));
        withCover.cover = "http://cover";
        assertFalse(checks.isEmptyStory(withCover));

        Story withWords = new Story();
        withWords.roles.add(role(1, "M"));
        withWords.word_count = 3;
        assertFalse(checks.isEmptyStory(withWords));

        Story withHero = new Story();
        withHero.roles.add(role(1, "M"));
        withHero.roles.add(role(2, "R"));
        assertFalse(checks.isEmptyStory(withHero));
    }
}
