// Stand-in for the RongCloud SDK: a text message content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

public class TextMessage extends MessageContent {
	private final String content;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String text) {
		return new TextMessage(text);
	}

	public String getContent() {
		return content;
	}

	@Override
	public byte[] encode() {
		// Raw UTF-8 text, where RongCloud encodes a JSON object.
		return content.getBytes(StandardCharsets.UTF_8);
	}
}
