// Stand-in for the Egret runtime's INativePlayer (not the engine's code): only the callback
// interface through which the game's JavaScript reaches native code.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
