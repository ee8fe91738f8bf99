/*
 * Checks in a Robolectric view with native graphics that a 40 px cap shrinks for long text in a
 * 100 by 60 box and is restored exactly when the text gets short.
 */
package tools.photo.video.apps.realguitar.realguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode, so measureText returns real glyph widths for the width check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {
    @Test
    public void longTextShrinksToFitItsBoxAndShortTextGrowsBackToTheGivenSize() {
        AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        // Laying the view out gives it its box and runs onSizeChanged.
        view.layout(0, 0, 100, 60);
        view.setText("A long chord name");
        assertTrue(view.getTextSize() < 40);
        assertTrue(view.getPaint().measureText("A long chord name") <= 100);
        // "C" fits at 40 px, so the size goes back to the cap, which the earlier shrink must not
        // have changed.
        view.setText("C");
        assertEquals(40, view.getTextSize(), 0);
    }
}
