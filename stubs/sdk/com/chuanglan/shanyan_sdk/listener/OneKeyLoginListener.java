// Stand-in for the ShanYan one-key login SDK (not served by any registry): only the members the SDK calls.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
