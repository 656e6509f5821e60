// Stand-in for the chat SDK's text view base: applies its typeface when created; the base keeps the default font.
package im.threads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        setTypefaceView(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypefaceView(context);
    }

    public void setTypefaceView(Context context) {
    }
}
