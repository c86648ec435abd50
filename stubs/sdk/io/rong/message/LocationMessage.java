// Stand-in for the RongCloud SDK: a location message content. It carries nothing here: our code only
// tells it apart from the other kinds.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
	@Override
	public byte[] encode() {
		return new byte[0];
	}
}
