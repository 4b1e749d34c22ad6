// Stand-in for React Native's ReactRootView (no renderer runs here): keeps the component and
// initial props it was started with.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private boolean fabric;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void setIsFabric(boolean fabric) {
        this.fabric = fabric;
    }

    public boolean isFabric() {
        return fabric;
    }

    /**
     * Only records the name and props; React Native's root view also attaches and runs the app.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
