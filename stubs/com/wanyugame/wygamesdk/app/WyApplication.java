// Stand-in for the channel SDK, which no registry serves: only what this project calls.
package com.wanyugame.wygamesdk.app;

import android.app.Application;

public class WyApplication extends Application {
}
