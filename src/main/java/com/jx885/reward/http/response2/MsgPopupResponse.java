/*
 * A typed response whose data field holds a BeanResult. The BeanResult carries a modal
 * BeanMessage, an unread-message count and a last-broadcast time string, and the setters let a
 * JSON mapper fill all of it.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.reward.model.BeanMessage;

import java.io.Serializable;

/**
 * 功能描述：获取首页是否有未读消息
 */

public class MsgPopupResponse extends BaseJavaResponse  implements Serializable {

    private BeanResult data;


    public BeanResult getData() {
        return data;
    }

    public void setData(BeanResult data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing MsgPopupResponse.
     */
    public class BeanResult{

        private BeanMessage modalMessage;
        /**
         * A primitive int, so a missing key leaves it at 0.
         */
        private int unreadMessage;
        /**
         * Kept as the raw string; nothing here parses it into a time.
         */
        private String lastBroadcastTime;

        public BeanMessage getModalMessage() {
            return modalMessage;
        }

        public void setModalMessage(BeanMessage modalMessage) {
            this.modalMessage = modalMessage;
        }

        public int getUnreadMessage() {
            return unreadMessage;
        }

        public void setUnreadMessage(int unreadMessage) {
            this.unreadMessage = unreadMessage;
        }

        public String getLastBroadcastTime() {
            return lastBroadcastTime;
        }

        public void setLastBroadcastTime(String lastBroadcastTime) {
            this.lastBroadcastTime = lastBroadcastTime;
        }
    }
}
