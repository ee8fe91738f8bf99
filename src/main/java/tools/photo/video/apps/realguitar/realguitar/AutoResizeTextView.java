/*
 * Keeps one line of text inside the view's padded box by stepping the text size down one pixel at
 * a time from a remembered cap. The cap comes from the size the constructor sees or from a call to
 * setTextSize. A text change, a size change or setTextSize each refit from that cap, so short text
 * returns to the full size. Fitting waits until the view has a positive inner width and height.
 */
package tools.photo.video.apps.realguitar.realguitar;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose single line of text shrinks to fit its box when the text or the box changes,
 * and grows back no larger than the size it was given.
 */
public class AutoResizeTextView extends TextView {
    /**
     * Upper bound in pixels for every fit, because getTextSize reports pixels whatever unit was
     * passed in; fitText only lowers the size below it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Read after the super call so the cap holds the new size converted to pixels, for example
        // 40 when the unit is COMPLEX_UNIT_PX and the size is 40.
        maxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout both sizes are 0, so nothing is fitted yet; onSizeChanged calls
        // this again once the view has a box.
        if (width <= 0 || height <= 0)
            return;
        // Trial sizes go on a copy, so measuring never changes the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        // Each step takes one pixel off until the text is no wider than the inner width and one
        // line is no taller than the inner height; at 1 px it stops even if the text still
        // overflows.
        while (size > 1 && (paint.measureText(text) > width || paint.getFontSpacing() > height)) {
            size--;
            paint.setTextSize(size);
        }
        // Calls super so the override does not overwrite maxTextSize with the shrunk size, which
        // would keep the text from growing back later.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
