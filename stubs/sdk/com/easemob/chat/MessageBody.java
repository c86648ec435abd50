// Stand-in for the Easemob SDK: base of the message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
