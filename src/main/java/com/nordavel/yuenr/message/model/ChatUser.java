/*
 * A chat-side copy of a User that takes its id, nickname and profile image and adds counters for
 * received text, voice and image messages.
 */
package com.nordavel.yuenr.message.model;

import com.nordavel.yuenr.account.model.User;

public class ChatUser extends User {
    private static final long serialVersionUID = 1L;

    public int receivedTextMessageNumber;
    public int receivedVoiceMessageNumber;
    public int receivedImageMessageNumber;

    public ChatUser(User u) {
        id = u.id;
        nickname = u.nickname;
        profileImage = u.profileImage;
        
        resetReceivedMessageNumber();
    }

    public void resetReceivedMessageNumber() {
        // The counters restart at 1, not 0, both on construction and on each reset.
        receivedTextMessageNumber = 1;
        receivedVoiceMessageNumber = 1;
        receivedImageMessageNumber = 1;
    }
    
    /**
     * Refreshes the copied profile fields and leaves the counters unchanged.
     */
    public void updateNicknameAndAvatar(User u) {
        id = u.id;
        nickname = u.nickname;
        profileImage = u.profileImage;
    }
}
