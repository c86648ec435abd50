// Stand-in for the Weibo SDK: Weibo is never installed here; sign-in and share report cancel.
package unnamed;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

// A Weibo message of text and image, named as ShareHelper names it.
public class tw {
    public TextObject a;
    public ImageObject b;
}
