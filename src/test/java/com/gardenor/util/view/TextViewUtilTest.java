/*
 * Checks that styling a subtext the text lacks adds nothing: setTextColor returns the Spannable
 * that setTextBold and setTextSize then style further.
 */
package com.gardenor.util.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextViewUtilTest
{
    @Test
    public void aSubtextThatTheTextLacksIsStyledNowhere()
    {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        Spannable text = TextViewUtil.setTextColor(view, "Pikachu", "Raichu", Color.RED);
        TextViewUtil.setTextBold(view, text, "Pikachu", "Raichu");
        TextViewUtil.setTextSize(view, text, "Pikachu", "Raichu", 20);
        assertEquals("Pikachu", view.getText().toString());
        // Framework colour, bold and size spans all extend CharacterStyle, so zero spans means
        // none of the three calls styled anything.
        assertEquals(0, text.getSpans(0, text.length(), CharacterStyle.class).length);
    }
}
