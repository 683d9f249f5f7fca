package com.nortevan.open.interfaces;

import com.nortevan.bean.GoatUser;

/**
 * Events the SDK pushes to the game outside of any single call.
 */
public interface GoatListener {
    void updateUserInfo(GoatUser user);

    void logout();

    void changeAccountEvent(GoatUser user);

    void exitGame();
}
