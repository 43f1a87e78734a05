package com.ironsource.adqualitysdk.sdk.i;

/** Resolves the tracked activity class; the bridge stays disabled when it is not there. */
public final class BridgeInitTask implements Runnable {
    public final ActivityLifecycleBridge bridge;

    public BridgeInitTask(ActivityLifecycleBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        try {
            bridge.targetClass = Class.forName(bridge.config.targetClassName);
            bridge.enabled = true;
        } catch (ClassNotFoundException e) {
            bridge.targetClass = null;
            bridge.enabled = false;
        }
    }
}
