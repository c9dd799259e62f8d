package org.renrora.xiaohehe.delivery.rongapi;

import io.rong.imkit.RongIM;

import org.renrora.xiaohehe.delivery.manager.UserManager;

/**
 * Chat listeners attached once a connection is up.
 */
public class RongCloudEvent {

    /**
     * Keeps the stored unread message count in step with the chat service.
     */
    public static void setOtherListener() {
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                new RongIM.OnReceiveUnreadCountChangedListener() {
                    @Override
                    public void onMessageIncreased(int count) {
                        UserManager.instance().updateUnreadCount(count);
                    }
                });
    }
}
