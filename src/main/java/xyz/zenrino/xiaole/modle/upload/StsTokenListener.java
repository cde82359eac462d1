/*
 * Receives a fetched STS token, or a failure code and message.
 */
package xyz.zenrino.xiaole.modle.upload;

import xyz.zenrino.xiaole.modle.bean.StsToken;

public interface StsTokenListener {
    void onTokenFresh(StsToken stsToken);
    void onTokenFailed(int code,String msg);
}
