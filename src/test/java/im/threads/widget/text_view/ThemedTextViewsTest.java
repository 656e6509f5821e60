/*
 * Checks that the chat text views take their typeface from the ChatStyle saved with
 * PrefUtils.setIncomingStyle. The title inside ChatActivity and the subtitle, specialist-connect
 * and typing views all load the same asset font. With no saved style, or with a style whose fonts
 * are null, the views keep the typeface a plain TextView has.
 */
package im.threads.widget.text_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.threads.activities.ChatActivity;
import im.threads.model.ChatStyle;
import im.threads.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class ThemedTextViewsTest {
    /**
     * Asset path that both sets the style fonts and builds the expected Typeface, so the assets
     * must contain it.
     */
    private static final String FONT = "fonts/DejaVuSans.ttf";

    /**
     * Puts the same font value, possibly null, into all four font fields, and sets the title text
     * resource that ChatActivity shows.
     */
    private static ChatStyle style(String font) {
        ChatStyle style = new ChatStyle();
        style.chatTitleTextResId = R.string.chatTitle;
        style.toolbarTitleFont = font;
        style.toolbarSubtitleFont = font;
        style.specialistConnectTitleFont = font;
        style.typingFont = font;
        return style;
    }

    @Test
    public void textViewsTakeTheStylesFont() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.setIncomingStyle(context, style(FONT));
        Typeface font = Typeface.createFromAsset(context.getAssets(), FONT);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The title is expected to be the first child of the activity's content view.
        TextView title = (TextView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Chat", title.getText().toString());
        assertEquals(font, title.getTypeface());
        assertEquals(font, new ToolbarSubtitleTextView(context).getTypeface());
        assertEquals(font, new SpecialistConnectTitleTextView(context).getTypeface());
        assertEquals(font, new TypingTextView(context).getTypeface());
    }

    @Test
    public void withoutAStyleOrAFontTheDefaultStays() {
        Context context = RuntimeEnvironment.getApplication();
        // Baseline is the typeface of an ordinary TextView in the same context.
        Typeface plain = new TextView(context).getTypeface();
        // No style has been saved at this point in the test, so the typing view must fall back to
        // the baseline.
        assertEquals(plain, new TypingTextView(context).getTypeface());
        PrefUtils.setIncomingStyle(context, style(null));
        assertEquals(plain, new ToolbarTitleTextView(context).getTypeface());
        // Proves the asset font differs from the baseline, so the equalities in the other test
        // would fail if the font were never applied.
        assertNotEquals(plain, Typeface.createFromAsset(context.getAssets(), FONT));
    }
}
