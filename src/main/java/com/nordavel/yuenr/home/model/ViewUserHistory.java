/*
 * ORMLite row recording a viewed user's id and avatar with an update time. convertToUser turns a
 * row back into a User for display.
 */
package com.nordavel.yuenr.home.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nordavel.yuenr.account.model.User;

@DatabaseTable(tableName = "view_user_history")
public class ViewUserHistory {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "user_id")
    public long userId;

    @DatabaseField(columnName = "user_avatar")
    public String userAvatar;

    @DatabaseField(columnName = "update_time")
    public long updateTime;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public ViewUserHistory(){}

    public ViewUserHistory(long userId, String userAvatar, long updateTime){
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.updateTime = updateTime;
    }

    /**
     * Only id and profileImage are filled; every other User field keeps its default value.
     */
    public User convertToUser(){
        User user = new User();
        user.id = userId;
        user.profileImage = userAvatar;
        return user;
    }
}
