/*
 * Text view for the typing indicator that picks its font from the incoming chat style in
 * PrefUtils. It loads typingFont from assets when that field is non-empty and defers to the base
 * setTypefaceView when it is empty. A null style leaves the typeface as it was.
 */
package im.threads.widget.text_view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import im.threads.model.ChatStyle;
import im.threads.utils.PrefUtils;
import im.threads.widget.CustomFontTextView;

public class TypingTextView extends CustomFontTextView {

    public TypingTextView(Context context) {
        super(context);
    }

    public TypingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypefaceView(Context context) {
        ChatStyle chatStyle = PrefUtils.getIncomingStyle(context);
        if (chatStyle != null) {
            if (!TextUtils.isEmpty(chatStyle.typingFont)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), chatStyle.typingFont);
                setTypeface(typeface);
            } else {
                super.setTypefaceView(context);
            }
        }
    }
}
