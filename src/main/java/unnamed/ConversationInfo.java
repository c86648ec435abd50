/*
 * Holds one conversation for display, built from either a chat conversation or a message content
 * object. Only the object passed to the constructor is set and the other stays null. The remaining
 * public fields are left for callers to fill. toString leaves out rongMessage and lastMessage.
 */
package unnamed;

import com.easemob.chat.EMConversation;

import io.rong.imlib.model.MessageContent;

public class ConversationInfo {
    public EMConversation emConversation;
    public MessageContent rongMessage;
    public String imageUrl;
    public String name;
    public long lastMsgTime;
    public String lastMessage;
    public String groupId;
    public String owner;

    /**
     * Sets only emConversation; rongMessage and all display fields stay at their defaults.
     */
    public ConversationInfo(EMConversation emConversation) {
        this.emConversation = emConversation;
    }


    /**
     * Sets only rongMessage; emConversation stays null.
     */
    public ConversationInfo(MessageContent rongMessage) {
        this.rongMessage = rongMessage;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "emConversation=" + emConversation +
                ", imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                ", lastMsgTime=" + lastMsgTime +
                ", groupId='" + groupId + '\'' +
                ", owner='" + owner + '\'' +
                '}';
    }
}
