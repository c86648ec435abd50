// Stand-in for the Easemob SDK: the body of an image message.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File file) {
		super(file);
	}

	// No thumbnails are made: the picture itself is shown.
	public String getThumbnailUrl() {
		return getRemoteUrl();
	}
}
