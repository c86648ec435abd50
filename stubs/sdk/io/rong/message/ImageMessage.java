// Stand-in for the RongCloud SDK: a image message content. It carries nothing here: our code only
// tells it apart from the other kinds.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	@Override
	public byte[] encode() {
		return new byte[0];
	}
}
