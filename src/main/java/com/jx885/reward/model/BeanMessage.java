/*
 * The modal system message of systemMessage/getModalMessage, shown by MsgPopupDialog as one image.
 * contentUrlType says how messageContentUrl opens: 1 in-app jump, 2 WebActivity, 3 ACTION_VIEW.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * Description: 弹窗消息
 */

public class BeanMessage implements Serializable {
    private int messageId;
    private String messageImage;
    private String messageContentUrl;
    private int contentUrlType;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    public String getMessageContentUrl() {
        return messageContentUrl;
    }

    public void setMessageContentUrl(String messageContentUrl) {
        this.messageContentUrl = messageContentUrl;
    }

    public int getContentUrlType() {
        return contentUrlType;
    }

    public void setContentUrlType(int contentUrlType) {
        this.contentUrlType = contentUrlType;
    }
}
