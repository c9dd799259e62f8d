package org.renrora.xiaohehe.delivery;

/**
 * Listeners Callback
 */
public interface OnDrawerStatusListener {
    /**
     * 配送员信息刷新回调函数
     */
    void onUserLogged();
}
