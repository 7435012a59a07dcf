// Stand-in for the cocos2d-x engine's activity: it loads no native library and draws nothing; it
// only keeps the calls that AppActivity makes.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

public class Cocos2dxActivity extends ComponentActivity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Empty here; cocos2d-x uses it to hide the navigation buttons.
     */
    public void setEnableVirtualButton(boolean value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
