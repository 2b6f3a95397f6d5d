/*
 * Undo or redo writes the stored old or new float into the item's size. It then touches the item
 * and marks its page dirty, the same in both directions.
 */
package com.zalvarex.daftari;

/** One text-size step (old and new size); undo/redo swap it back/in. */
final class TextSizeAction extends Action {
    final Page  page;
    final Item  item;
    final float old;
    final float now;

    TextSizeAction(Page page, Item item, float old, float now) {
        this.page = page; this.item = item; this.old = old; this.now = now;
    }

    @Override
    void redo() { item.size = now; item.touch(); page.dirty = true; }

    @Override
    void undo() { item.size = old; item.touch(); page.dirty = true; }
}
