/*
 * The launcher activity: one notebook with one page to write on, and a row with a button that
 * reads the page's handwriting and a line that shows what was read, or why it could not be.
 */
package com.zalvarex.daftari;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's start. */
public final class MainActivity extends Activity {
    private final Notebook notebook = new Notebook("main");
    private TextView read;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Ui.init(this);
        InkReader.warm(this);
        notebook.pages.add(new Page());

        LinearLayout row = Ui.hbox(this);
        row.addView(Ui.btn(this, "اقرأ الخط", this::readInk));
        read = Ui.ar(Ui.text(this, "", Ui.T_BODY, Ui.INK, false));
        row.addView(read, Ui.lpw(1));
        LinearLayout root = Ui.vbox(this);
        root.addView(row);
        root.addView(Ui.divider(this));
        LinearLayout.LayoutParams fill = Ui.lp(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        fill.weight = 1;
        root.addView(new PageView(this, notebook.pages.get(0)), fill);
        setContentView(root);
    }

    /**
     * Prepares the reader, then refreshes the text index off the main thread (refresh waits for
     * the reader, which answers on the main thread) and shows the page's text.
     */
    private void readInk() {
        InkReader.prepare(this, () -> new Thread(() -> {
            InkIndex.refresh(this, notebook);
            String text = InkIndex.get(this, notebook.id, 0,
                    InkIndex.fingerprint(notebook.pages.get(0).items));
            runOnUiThread(() -> read.setText(text == null ? "" : text));
        }).start(), () -> read.setText(InkReader.problem));
    }
}
