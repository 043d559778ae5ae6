// Stand-in for the channel SDK, which no registry serves: only what this project calls.
package com.wanyugame.wygamesdk.result;

public interface OnExitListener {
    void onExit();
}
