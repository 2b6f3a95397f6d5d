/*
 * Styling helpers for an Arabic, right-to-left Android UI. Call init first on each activity: it
 * loads the fonts once, forces the Arabic locale and RTL layout, and picks light or dark values
 * for the mutable static colour fields. Every factory below reads those static colours and face()
 * at the moment it builds a view. So views made before init, or before a later init call after a
 * theme change, keep the old colours. Backgrounds are built from round(), sometimes stroked or
 * wrapped in a RippleDrawable, and every size goes through dp() so it scales with screen density.
 */
package com.zalvarex.daftari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

final class Ui {
    /**
     * Dialog builder that, once the dialog is shown, tints its action buttons with the
     * primary colour and the medium font.
     */
    static class TintedBuilder extends AlertDialog.Builder {
        TintedBuilder(Context ctx, int theme) { super(ctx, theme); }
        @Override
        public AlertDialog show() {
            // The tint goes on the dialog's own button views, so it must run after super.show()
            // has built them; any button that comes back null is skipped.
            AlertDialog d = super.show();
            for (int which : new int[]{
                    AlertDialog.BUTTON_POSITIVE,
                    AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                Button b = d.getButton(which);
                if (b != null) { b.setTextColor(Ui.PRIMARY); b.setTypeface(face(true)); }
            }
            return d;
        }
    }

    /**
     * These fixed colour lists, unlike the theme fields below, keep the same values in light and
     * dark mode.
     */
    static final int[] PALETTE = {
            0xFF000000, 0xFF424242, 0xFF9E9E9E, 0xFFFFFFFF, 0xFFD32F2F, 0xFFE91E63, 0xFFFF6F00, 0xFFFFB300, 0xFFFFEB3B,
            0xFF9CCC65, 0xFF2E7D32, 0xFF00897B, 0xFF00BCD4, 0xFF1E88E5, 0xFF2F5BEA, 0xFF283593, 0xFF6A1B9A, 0xFF9C27B0, 0xFF795548, 0xFFBCAAA4
    };
    static final int[] INKS = {0xFF15181E, 0xFF1F4BD8, 0xFFD64545, 0xFF2E7D32, 0xFFF0A32B, 0xFF6A1B9A};

    /**
     * Text sizes handed to setTextSize in text(), which reads them as sp.
     */
    static final float T_DISPLAY = 24f, T_TITLE = 18f, T_HEAD = 18f, T_BODY = 15f, T_LABEL = 13f, T_META = 11f;
    // spacing scale (dp)
    static final int S1 = 4, S2 = 8, S3 = 12, S4 = 16, S5 = 24;
    // radius scale (dp)
    static final int R_S = 12, R_M = 16, R_L = 20, R_XL = 28, R_SHEET = 28, R_CHIP = 999, R_CARD = 16;
    static final int PAPER = 0xFFFDFCF9;
    static final int DANGER = 0xFFD64545;

    /**
     * The theme fields start out equal to the light palette, so views built before init still get
     * light colours; init then overwrites all of them based on the night mode.
     */
    static boolean dark;
    static int WORKSPACE = 0xFFD7DBE5, BG = 0xFFF1F3F7, SURFACE = 0xFFFFFFFF, CARD = 0xFFFFFFFF;
    static int SURFACE_ALT = 0xFFF7F8FB, INK = 0xFF15181E, MUTED = 0xFF5A6473, LINE = 0xFFE2E6EE;
    static int PRIMARY = 0xFF1F4BD8, PRIMARY_SOFT = 0xFFE9EEFC, ACCENT = 0xFFF0A32B;

    // light and dark theme palettes
    static final int L_BG = 0xFFF1F3F7, L_SURFACE = 0xFFFFFFFF,
            L_SURFACE_ALT = 0xFFF7F8FB, L_INK = 0xFF15181E, L_INK2 = 0xFF5A6473,
            L_LINE = 0xFFE2E6EE, L_PRIMARY = 0xFF1F4BD8,
            L_PRIMARY_SOFT = 0xFFE9EEFC, L_ACCENT = 0xFFF0A32B;
    static final int D_BG = 0xFF0E1014, D_SURFACE = 0xFF171A20,
            D_SURFACE_ALT = 0xFF1E222A, D_INK = 0xFFECEEF3, D_INK2 = 0xFF98A2B3,
            D_LINE = 0xFF272C36, D_PRIMARY = 0xFF6D8DFF,
            D_PRIMARY_SOFT = 0xFF1C2333, D_ACCENT = L_ACCENT,
            D_WORKSPACE = 0xFF0A0C10;

    /**
     * These stay null until init loads them from assets; while null, face() falls back to system
     * typefaces.
     */
    static Typeface FONT, FONT_MED;

    /**
     * Makes a text view lay out as right-aligned, vertically centred RTL text in the
     * regular font. Returns the view for chaining.
     */
    static <T extends TextView> T ar(T v) {
        v.setTextDirection(View.TEXT_DIRECTION_RTL);
        // Gravity.RIGHT is absolute, unlike END, so the text stays right-aligned even inside a
        // left-to-right parent.
        v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        v.setTypeface(face(false));
        return v;
    }

    /**
     * Builds a text button with a touch target of at least 44dp each way and a transparent rounded
     * ripple background; a click runs onClick, which is called without a null check.
     */
    static TextView btn(Context ctx, String label, Runnable onClick) {
        TextView v = text(ctx, label, T_BODY, INK, false);
        v.setGravity(Gravity.CENTER);
        int padX = dp(ctx,10);
        v.setPadding(padX,dp(ctx,6),padX,dp(ctx,6));
        v.setMinWidth(dp(ctx,44));
        v.setMinHeight(dp(ctx,44));
        ripple(v, 0x00000000, 10, ctx);
        v.setClickable(true);
        v.setOnClickListener(vv -> onClick.run());
        return v;
    }

    static LinearLayout card(Context ctx) {
        LinearLayout c = vbox(ctx);
        c.setBackground(stroke(SURFACE, LINE, R_CARD, ctx));
        return c;
    }

    static TextView chip(Context ctx, String label, boolean selected, Runnable onClick) {
        // A selected chip gets a fixed text colour per theme over the PRIMARY fill; an unselected
        // one uses INK.
        TextView v = text(ctx, label, T_LABEL, selected ? (dark ? D_BG : 0xFFFFFFFF) : INK, true);
        v.setGravity(Gravity.CENTER);
        v.setPadding(dp(ctx, 14), dp(ctx, 7), dp(ctx, 14), dp(ctx, 7));
        ripple(v, selected ? PRIMARY : SURFACE_ALT, R_CHIP, ctx);
        // For an unselected chip this replaces the ripple background set just above with a plain
        // stroked shape, so only selected chips show a touch ripple.
        if (!selected) v.setBackground(stroke(SURFACE_ALT, LINE, R_CHIP, ctx));
        // A null onClick is allowed, and setting the listener still makes the chip clickable.
        v.setOnClickListener(x -> {
            if (onClick != null)
                onClick.run();
        });
        return v;
    }

    static AlertDialog.Builder dialog(Context ctx, String title) {
        // Styled by the matching AppDialog theme from the app's resources; falls back
        // to the platform Material alert theme when it is missing.
        int id = ctx.getResources().getIdentifier(dark ? "AppDialogDark" : "AppDialogLight",
                "style", ctx.getPackageName());
        // getIdentifier yields 0 when the app package has no style of that name, and that 0 is
        // what picks the platform theme.
        if (id == 0)
            id = dark ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert;
        // Because this is a TintedBuilder, every dialog from this helper gets its buttons tinted
        // when shown.
        AlertDialog.Builder b = new TintedBuilder(ctx, id);
        if (title != null) b.setTitle(title);
        return b;
    }

    static View divider(Context ctx) {
        View v = new View(ctx);
        v.setBackgroundColor(LINE);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp(ctx, 1))));
        return v;
    }

    static int dp(Context ctx, float v) {
        // Rounds to the nearest pixel. At density 2.75, dp(10) = round(27.5) = 28 px.
        return Math.round(v * ctx.getResources().getDisplayMetrics().density);
    }

    static Typeface face(boolean medium) {
        // While init has not loaded the asset fonts, medium falls back to the system medium sans
        // family and regular to the default typeface.
        return medium ? (FONT_MED != null ? FONT_MED : Typeface.create("sans-serif-medium", Typeface.NORMAL))
                : (FONT != null ? FONT : Typeface.DEFAULT);
    }

    static LinearLayout hbox(Context ctx) {
        // Rows use RtlBox, so children are placed right to left even when the row's layout
        // direction is left to right.
        LinearLayout l = new RtlBox(ctx);
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    static Glyph icon(Context ctx, String id, int sizeDp, int color) {
        Glyph g = new Glyph(ctx, id, sizeDp);
        g.setTint(color);
        return g;
    }

    /**
     * Both sizes are dp values converted here: the frame is boxDp square and the centred child
     * is sizeDp square. A null onClick leaves the frame clickable but with no action.
     */
    static View iconButton(Context ctx, String id, int sizeDp, int boxDp, int color, Runnable onClick) {
        FrameLayout f = new FrameLayout(ctx);
        int box =  dp(ctx,boxDp);
        f.setLayoutParams(new ViewGroup.LayoutParams(box, box));
        f.addView(new Glyph(ctx, id, sizeDp), new FrameLayout.LayoutParams(dp(ctx,sizeDp), dp(ctx,sizeDp), Gravity.CENTER));
        ((Glyph) f.getChildAt(0)).setTint(color);
        f.setClickable(true);
        ripple(f, 0, 22, ctx);
        if (onClick != null)
            f.setOnClickListener(x -> onClick.run());
        return f;
    }

    static void init(Activity a) {
        // Fonts load at most once, since FONT stays set afterwards. If the regular font loads but
        // the medium one throws, FONT_MED stays null for good and face(true) keeps using the
        // system fallback.
        if (FONT == null) try {
            FONT = Typeface.createFromAsset(a.getAssets(), "fonts/Tajawal-Regular.ttf");
            FONT_MED = Typeface.createFromAsset(a.getAssets(), "fonts/Tajawal-Medium.ttf");
        } catch (Throwable ignored) {
        }
        // Arabic-only, RTL from the first frame.
        Locale ar = new Locale("ar", "EG");
        // Changing the default locale affects locale-dependent formatting across the whole
        // process, not just this activity.
        Locale.setDefault(ar);
        Configuration cfg = new Configuration(a.getResources().getConfiguration());
        // The configuration is rewritten only when the language or the layout direction differs,
        // so a repeat call changes nothing.
        if (!"ar".equals(cfg.locale.getLanguage())
                || cfg.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            cfg.setLocale(ar);
            cfg.setLayoutDirection(ar);
            a.getResources().updateConfiguration(cfg, a.getResources().getDisplayMetrics());
        }
        // Night mode is read from the resources' current configuration, after any locale update
        // above.
        dark = (a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        if (dark) {
            WORKSPACE = D_WORKSPACE; BG = D_BG; SURFACE = D_SURFACE; CARD = D_SURFACE;
            SURFACE_ALT = D_SURFACE_ALT; INK = D_INK; MUTED = D_INK2; LINE = D_LINE;
            PRIMARY = D_PRIMARY; PRIMARY_SOFT = D_PRIMARY_SOFT; ACCENT = D_ACCENT;
        } else {
            // The light branch resets every field too, so calling init again after leaving dark
            // mode restores all the light values.
            WORKSPACE = 0xFFD7DBE5; BG = L_BG; SURFACE = L_SURFACE; CARD = L_SURFACE;
            SURFACE_ALT = L_SURFACE_ALT; INK = L_INK; MUTED = L_INK2; LINE = L_LINE;
            PRIMARY = L_PRIMARY; PRIMARY_SOFT = L_PRIMARY_SOFT; ACCENT = L_ACCENT;
        }
        Window w = a.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(BG));
        w.setStatusBarColor(SURFACE);
        w.setNavigationBarColor(SURFACE);
        View decor = w.getDecorView();
        // Starting from the current flags keeps every bit other than the two light-bar flags.
        int flags = decor.getSystemUiVisibility();
        // light status icons on the dark theme, dark icons on the light one
        if (dark) flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (dark) flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        else flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
    }

    static LinearLayout.LayoutParams lp(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    static LinearLayout.LayoutParams lpw(float weight) {
        // A zero width plus a weight makes the parent share its leftover horizontal space by
        // weight.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
    }

    static boolean motionOn(Context ctx) {
        // Returns false only when the animator duration scale is exactly 0. A missing setting
        // counts as on through the default 1, and so does any failure while reading it.
        try {
            return Settings.Global.getFloat(ctx.getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Durations in milliseconds, as passed to setDuration.
     */
    static final int MOTION      = 180;
    static final int MOTION_FAST = 120;

    static TextView pill(Context ctx, String label, int fill, int text, Runnable onClick) {
        TextView v = text(ctx, label, T_LABEL, text, true);
        v.setGravity(Gravity.CENTER);
        v.setPadding(dp(ctx, 16), dp(ctx, 9), dp(ctx, 16), dp(ctx, 9));
        ripple(v, fill, R_CHIP, ctx);
        v.setOnClickListener(x -> onClick.run());
        return v;
    }

    static void pressScale(View v) {
        // Returning false leaves the touch unconsumed, so the view's own click and ripple handling
        // still run alongside the scale animation.
        v.setOnTouchListener((btn, e) -> {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Grows the view to 105% on press and brings it back to 100% on release or
                    // cancel.
                    v.animate().scaleX(1.05f).scaleY(1.05f)
                            .setDuration(MOTION_FAST).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f)
                            .setDuration(MOTION_FAST).start();
                    break;
            }
            return false;
        });
    }

    static View ripple(View v, int fill, float radius, Context ctx) {
        // The ripple colour depends on the theme. The rounded fill is the content layer, and no
        // separate mask is given.
        int ripple = dark ? 0x33FFFFFF : 0x1F000000;
        v.setBackground(new RippleDrawable(
                ColorStateList.valueOf(ripple), round(fill, radius, ctx), null));
        return v;
    }

    static GradientDrawable round(int color, float radiusDp, Context ctx) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        // The radius arrives in dp and is converted to pixels here.
        g.setCornerRadius(dp(ctx, radiusDp));
        return g;
    }

    static void rtl(View v) {
        v.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    static void setSel(View v, boolean selected, Context ctx) {
        // A fill of 0 is fully transparent, so an unselected view shows nothing until it is
        // touched.
        ripple(v, selected ? PRIMARY_SOFT : 0, 10, ctx);
        if (v instanceof TextView) ((TextView) v).setTextColor(selected ? PRIMARY : INK);
    }

    /**
     * An active tool gets a PRIMARY fill and a fixed foreground colour. Text colour and tint are
     * applied by type, so any other kind of view only gets the background.
     */
    static void setTool(View v, boolean on, Context ctx) {
        ripple(v, on ? PRIMARY : 0, 14, ctx);
        if (v instanceof TextView) ((TextView) v).setTextColor(on ? 0xFFFFFFFF : INK);
        if (v instanceof Glyph) ((Glyph) v).setTint(on ? 0xFFFFFFFF : INK);
    }

    /**
     * In horizontal orientation this LinearLayout lays children out from the right edge even in
     * left-to-right direction, and it can force all children to one height.
     */
    static final class RtlBox extends LinearLayout {
        /** Gives all children the same measured height (one horizontal form row). */
        boolean equalHeight;

        RtlBox(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Runs only when equalHeight is set on a horizontal row whose parent did not impose an
            // exact height; otherwise normal LinearLayout measuring applies.
            if (equalHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                    && getOrientation() == HORIZONTAL) {
                // Measure every child (unspecified height) at most the full row width, then
                // take the tallest — children with an explicit width keep it.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int tallest = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == GONE) continue;
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // A width of 0 or more is an explicit size. MATCH_PARENT (-1) and WRAP_CONTENT
                    // (-2) are instead capped at the row width.
                    int childWidthSpec = lp.width >= 0
                            ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    tallest = Math.max(tallest, child.getMeasuredHeight()
                            + lp.topMargin + lp.bottomMargin);
                }
                // Example: children 40 and 56 px tall with no margins, plus 8 px top and bottom
                // padding, give an exact row height of 72 px; super.onMeasure then sees that fixed
                // height, which MATCH_PARENT-height children fill.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        tallest + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // In RTL direction, or in vertical orientation, LinearLayout's own layout is used
            // unchanged and the manual placement below is skipped.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || getOrientation() != HORIZONTAL) {
                super.onLayout(changed, l, t, r, b);
                return;
            }
            // Not RTL: place the children right to left ourselves.
            int right = getWidth() - getPaddingRight();
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                int childWidth = child.getMeasuredWidth(), childHeight = child.getMeasuredHeight();
                LayoutParams p = (LayoutParams) child.getLayoutParams();
                // Example: width 300 and right padding 10 put a 50 px child with no margins at
                // 240..290, and the next child ends at 240; child index 0 is always rightmost.
                int rightEdge = right - p.rightMargin;
                int leftEdge = rightEdge - childWidth - p.leftMargin;
                int childTop = top + p.topMargin;
                // Children are centred within the padded height when the vertical part of the
                // gravity is CENTER_VERTICAL, and otherwise sit at the top plus their top margin;
                // horizontal gravity has no effect here.
                if (getGravity() == Gravity.CENTER_VERTICAL || (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    childTop = top + (getHeight() - getPaddingTop() - getPaddingBottom() - childHeight) / 2 + p.topMargin;
                }
                child.layout(leftEdge + p.leftMargin, childTop, rightEdge, childTop + childHeight);
                right = leftEdge;
            }
        }
    }

    static GradientDrawable stroke(int fill, int stroke, float radiusDp, Context ctx) {
        GradientDrawable g = round(fill, radiusDp, ctx);
        // The stroke is 1dp but never under 1px, drawn around the rounded fill from round().
        g.setStroke(Math.max(1, dp(ctx, 1)), stroke);
        return g;
    }

    static View swatch(Context ctx, int color, int sizeDp, boolean selected, View.OnClickListener onClick) {
        View v = new View(ctx);
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        g.setColor(color);
        // A selected swatch gets a 3dp PRIMARY ring and others a 1dp LINE ring; the 3dp margins on
        // every side keep neighbouring rings apart.
        g.setStroke(dp(ctx, selected ? 3 : 1), selected ? PRIMARY : LINE);
        v.setBackground(g);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(ctx, sizeDp), dp(ctx, sizeDp));
        lp.setMargins(dp(ctx, 3), dp(ctx, 3), dp(ctx, 3), dp(ctx, 3));
        v.setLayoutParams(lp);
        v.setOnClickListener(onClick);
        return v;
    }

    static TextView text(Context ctx, String s, float sp, int color, boolean medium) {
        TextView t = new TextView(ctx);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setTypeface(face(medium));
        // Text direction follows the locale, which init sets to Arabic, rather than the text's
        // first strong character.
        t.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        // Without font padding, the view's height comes only from the line height and any explicit
        // padding.
        t.setIncludeFontPadding(false);
        return t;
    }

    static SeekBar tint(SeekBar b) {
        b.setProgressTintList(ColorStateList.valueOf(PRIMARY));
        b.setThumbTintList(ColorStateList.valueOf(PRIMARY));
        b.setProgressBackgroundTintList(ColorStateList.valueOf(LINE));
        return b;
    }

    static LinearLayout vbox(Context ctx) {
        LinearLayout l = new LinearLayout(ctx);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    static View vdivider(Context ctx) {
        View v = new View(ctx);
        // No layout params are set here, so the caller must supply the width and height.
        v.setBackgroundColor(LINE);
        return v;
    }

    static <T extends CompoundButton> T tint(T b) {
        // A state list uses the first entry that matches: checked gets PRIMARY, and the empty set
        // catches every other state with MUTED, so the order of the entries matters.
        b.setButtonTintList(new ColorStateList(
                new int[][]{ {android.R.attr.state_checked}, {} },
                new int[]{ PRIMARY, MUTED }));
        b.setTextColor(INK);
        b.setTypeface(face(false));
        return b;
    }
}
