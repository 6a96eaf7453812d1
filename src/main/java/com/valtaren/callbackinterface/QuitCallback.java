/*
 * A single-method callback. onThirdExiterProvide is where the game runs its own exit handling.
 */
package com.valtaren.callbackinterface;

/**
 * 退出回调: SDK没有退出界面时由游戏提供
 */
public interface QuitCallback {

    public void onThirdExiterProvide();
}
