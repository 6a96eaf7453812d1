/*
 * The game implements this interface to receive logout notices along with an info string.
 */
package com.valtaren.data;

public interface RkLogoutListener {
    /*同步登出**/
    public void onLogout(String info);
}
