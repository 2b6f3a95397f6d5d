/*
 * Undo or redo puts back one whole text value for the item. It then calls touch on the item and
 * marks the page dirty, so both directions end the same way.
 */
package com.zalvarex.daftari;

/** One text-edit step (the whole text held before the edit and after); undo swaps
 *  the text back, redo re-applies it. */
final class TextEditAction extends Action {
    final Page  page;
    final Item  item;
    final String old;
    final String now;

    TextEditAction(Page page, Item item, String old, String now) {
        this.page = page; this.item = item; this.old = old; this.now = now;
    }

    @Override
    void redo() { item.text = now; item.touch(); page.dirty = true; }

    @Override
    void undo() { item.text = old; item.touch(); page.dirty = true; }
}
