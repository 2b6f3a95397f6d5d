/*
 * The page to write on: paper with the page's strokes drawn as lines in the first ink colour.
 * Each touch, from down to up, adds one stroke item with the touch's points to the page, marks the
 * page dirty and redraws.
 */
package com.zalvarex.daftari;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** Shows a page and takes handwriting on it. */
final class PageView extends View {
    private final Page page;
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The stroke being written, from down to up. */
    private Item stroke;

    PageView(Context ctx, Page page) {
        super(ctx);
        this.page = page;
        setBackgroundColor(Ui.PAPER);
        pen.setColor(Ui.INKS[0]);
        pen.setStrokeWidth(Ui.dp(ctx, 3));
        pen.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stroke = new Item(0);
            page.items.add(stroke);
        } else if (stroke == null || (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)) {
            return false;
        }
        stroke.add(e.getX(), e.getY());
        if (action == MotionEvent.ACTION_UP) stroke = null;
        page.dirty = true;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        for (Item it : page.items)
            if (it.type == 0)
                for (int i = 1; i < it.pointCount; i++)
                    c.drawLine(it.xs[i - 1], it.ys[i - 1], it.xs[i], it.ys[i], pen);
    }
}
