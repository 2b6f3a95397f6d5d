/*
 * An icon. No icon art ships with the app, so this is a placeholder: one solid circle in the tint
 * colour, sizeDp across, with the icon's id written small on it in black or white, whichever reads
 * on the tint.
 */
package com.zalvarex.daftari;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A tinted icon, drawn as a placeholder. */
final class Glyph extends View {
    private final String id;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tint = Ui.INK;

    Glyph(Context ctx, String id, int sizeDp) {
        super(ctx);
        this.id = id;
        size = Ui.dp(ctx, sizeDp);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Ui.face(true));
    }

    void setTint(int color) {
        tint = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize(size, widthSpec), resolveSize(size, heightSpec));
    }

    @Override
    protected void onDraw(Canvas c) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(tint);
        c.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.luminance(tint) > 0.5f ? Color.BLACK : Color.WHITE);
        // The word is half the radius high, smaller still when it would not fit across the circle.
        paint.setTextSize(r / 2);
        float w = paint.measureText(id);
        if (w > 1.6f * r) paint.setTextSize(r / 2 * 1.6f * r / w);
        c.drawText(id, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
