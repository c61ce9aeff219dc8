/*
 * Copies text to the system clipboard and reads the first item back. It shows a success toast only
 * when that item's text equals the input, otherwise a failure toast. If the clipboard then holds
 * no clip or an empty one, no toast appears.
 */
package app.net;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {
    public static void copyToClipboard(String str, Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is the clip's label. The copied text itself is str.
        ClipData clip = ClipData.newPlainText("复制的文本", str);
        clipboard.setPrimaryClip(clip);
        if (clipboard.hasPrimaryClip()) {
            ClipData data = clipboard.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                CharSequence text = data.getItemAt(0).getText();
                if (str.equals((String) text)) {
                    Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "复制失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
