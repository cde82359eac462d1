/*
 * Callbacks that IntentService forwards from the push SDK: the client id, notification arrival and
 * click, and transmitted messages.
 */
package xyz.zenrino.xiaole.base.push;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public interface PushHandler {

    void onCid(String cid);

    void onNotificationArrived(GTNotificationMessage message);

    void onNotificationClicked(GTNotificationMessage message);

    void onReceiveMessage(GTTransmitMessage message);


}
