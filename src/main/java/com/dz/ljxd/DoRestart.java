/*
 * Callback the progress dialog's restart button invokes on each click.
 */
package com.dz.ljxd;

public interface DoRestart {

    /**
     * 处理重启游戏游戏
     */
    public void doRes();
}
