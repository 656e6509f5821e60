// Stand-in for the chat SDK's chat screen: shows the kept style's title in the SDK's toolbar title view.
package im.threads.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import im.threads.model.ChatStyle;
import im.threads.utils.PrefUtils;
import im.threads.widget.text_view.ToolbarTitleTextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new ToolbarTitleTextView(this);
        ChatStyle style = PrefUtils.getIncomingStyle(this);
        if (style != null) {
            title.setText(style.chatTitleTextResId);
        }
        setContentView(title);
    }
}
