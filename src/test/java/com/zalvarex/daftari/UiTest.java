/*
 * Tests the Ui helpers against a live MainActivity. RtlBox lays out its children right to left
 * even in a left-to-right parent and can match their heights. Dialog buttons take the primary
 * colour. Ui.init switches the palette when night mode is on.
 */
package com.zalvarex.daftari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    /**
     * Starting MainActivity runs Ui.init, so the palette and fonts are set before each test uses
     * Ui.
     */
    private final Activity a = Robolectric.setupActivity(MainActivity.class);

    private View child(LinearLayout box, int width, int minHeight) {
        View v = new View(a);
        v.setMinimumHeight(minHeight);
        // The height of -1 is MATCH_PARENT; the minimum height gives equalHeight different heights
        // to even out.
        box.addView(v, new LinearLayout.LayoutParams(width, -1));
        return v;
    }

    @Test
    public void rtlBoxPutsChildZeroRightmostInALeftToRightParent() {
        Ui.RtlBox box = (Ui.RtlBox) Ui.hbox(a);
        // With the direction forced to left to right, the order below can only come from RtlBox
        // itself.
        box.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        View first = child(box, 50, 40), second = child(box, 60, 40);
        box.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        box.layout(0, 0, 300, 100);
        // Child 0 is flush right, at 300 - 50 = 250; child 1 sits to its left, at 250 - 60 = 190.
        assertEquals(250, first.getLeft());
        assertEquals(190, second.getLeft());
    }

    @Test
    public void rtlBoxWithEqualHeightGivesItsChildrenTheTallestHeight() {
        Ui.RtlBox box = (Ui.RtlBox) Ui.hbox(a);
        box.equalHeight = true;
        View low = child(box, 50, 40), high = child(box, 50, 56);
        // AT_MOST 500 lets the box pick its own height, which is the tallest child's 56.
        box.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        assertEquals(56, box.getMeasuredHeight());
        // low asked for only 40, so it has to be measured again at 56.
        assertEquals(56, low.getMeasuredHeight());
        assertEquals(56, high.getMeasuredHeight());
    }

    @Test
    public void dialogTintsItsButtonsWithThePrimaryColour() {
        AlertDialog d = Ui.dialog(a, "عنوان").setPositiveButton("حسنا", null).show();
        // The positive button is checked after show, once it exists, for the text colour
        // Ui.PRIMARY.
        assertEquals(Ui.PRIMARY, d.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
    }

    @Test
    public void initSwitchesThePaletteWithNightMode() {
        // The field set up for this test was created without the night qualifier, so the light
        // palette is active.
        assertFalse(Ui.dark);
        assertEquals(Ui.L_BG, Ui.BG);
        RuntimeEnvironment.setQualifiers("+night");
        // A new activity runs Ui.init again under the night configuration, which picks the dark
        // palette.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(Ui.dark);
        assertEquals(Ui.D_BG, Ui.BG);
        assertEquals(Ui.D_PRIMARY, Ui.PRIMARY);
    }
}
