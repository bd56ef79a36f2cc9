package com.nornerio.jobsafety.jpushmsg.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 推送消息（保存在本地数据库）
 */
public class MessageBean implements Serializable {
    /**
     * Assigned by the database on insert (generatedId), so a message that has not been saved reads
     * 0.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "msg_id")
    private String msgId;

    @DatabaseField(columnName = "user_id")
    private String userId;

    @DatabaseField(columnName = "msg_title")
    private String msgTitle;

    @DatabaseField(columnName = "msg_content")
    private String msgContent;

    /**
     * The date is stored as text, so any ordering by this column compares strings, not times.
     */
    @DatabaseField(columnName = "msg_date")
    private String msgDate;

    @DatabaseField(columnName = "msg_extra")
    private String msgExtra;

    /**
     * 消息种类，如 事故事件、隐患管理；空表示非文告类消息
     */
    @DatabaseField(columnName = "msg_type")
    private String msgType;

    /**
     * 批准状态
     */
    @DatabaseField(columnName = "announce_type")
    private String announceType;

    /**
     * Stored in the is_read column; a new message starts unread (false) until setRead(true) is
     * called and the row is saved.
     */
    @DatabaseField(columnName = "is_read")
    private boolean read;

    public int getId() {
        return id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setAnnounceType(String announceType) {
        this.announceType = announceType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
