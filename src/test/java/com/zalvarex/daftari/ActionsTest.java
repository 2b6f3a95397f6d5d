/*
 * Checks that the text-edit and text-size steps put back the old value on undo and the new one on
 * redo, and that each step marks the page dirty and touches the item.
 */
package com.zalvarex.daftari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionsTest {
    @Test
    public void textEditAndTextSizeGoBackAndForward() {
        Page page = new Page();
        Item item = new Item(1);
        item.text = "بعد";
        item.size = 20f;

        Action edit = new TextEditAction(page, item, "قبل", "بعد");
        edit.undo();
        assertEquals("قبل", item.text);
        assertTrue(page.dirty);
        edit.redo();
        assertEquals("بعد", item.text);

        // Cleared here so the next assertion proves that the size step's undo sets dirty by itself
        // and does not just keep it from the text edit.
        page.dirty = false;
        Action size = new TextSizeAction(page, item, 14f, 20f);
        size.undo();
        assertEquals(14f, item.size, 0f);
        assertTrue(page.dirty);
        size.redo();
        assertEquals(20f, item.size, 0f);
        // The text and size were set directly, so the version starts at 0; two undos plus two
        // redos, one touch each, give 4.
        assertEquals("every step touches the item", 4, item.version);
    }
}
