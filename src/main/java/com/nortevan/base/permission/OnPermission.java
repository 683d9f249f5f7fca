package com.nortevan.base.permission;

import java.util.List;

public interface OnPermission {
    /**
     * @param granted the permissions granted
     * @param isAll   whether every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions refused
     * @param never   whether some were refused for good ("don't ask again")
     */
    void noPermission(List<String> denied, boolean never);
}
