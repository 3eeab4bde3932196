/*
 * Draws a list of letters stacked in equal-height cells and maps a finger's vertical position to
 * the letter in that cell. setLetters swaps the list and redraws. A touch reports the letter to
 * the listener on press and while moving, but not on release.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A column of index letters beside a list; touching a letter reports it. */
public class AUBladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<String>();
    private OnItemClickListener listener;

    public AUBladeView(Context context) {
        this(context, null);
    }

    public AUBladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        // Null becomes an empty list, so onDraw and onTouchEvent can call isEmpty without a null
        // check.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets height/size pixels, centred horizontally, with its baseline three
        // quarters down its cell: 26 letters in 260 px give 10 px cells, and letter 0 is drawn at
        // y 7.5.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Scales y to a cell index: y 55 of 260 px with 26 letters gives 5.5, truncated to 5. The
        // cast truncates toward zero, so a touch slightly above the top still maps to 0. A touch
        // below the bottom is dropped by the range check.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (index >= 0 && index < letters.size() && listener != null
                && event.getAction() != MotionEvent.ACTION_UP) {
            listener.onItemClick(letters.get(index));
        }
        // Returns true even when nothing is reported, so the view keeps getting the rest of the
        // gesture's move events.
        return true;
    }
}
