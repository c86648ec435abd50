// Stand-in for the Weibo SDK: a share's message; the share itself (uk_2) reports cancel.
package unnamed;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

// A Weibo message of text and image, named as ShareHelper names it.
public class tw {
    public TextObject a;
    public ImageObject b;
}
