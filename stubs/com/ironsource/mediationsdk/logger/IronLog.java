// Stand-in for the mediation host's logger (the mediation SDK cannot be had here): writes to the
// Android log under the category name, with the calling method.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    ADAPTER_API,
    ADAPTER_CALLBACK,
    INTERNAL;

    public void verbose() {
        verbose("");
    }

    public void verbose(String message) {
        Log.v(name(), caller() + message);
    }

    public void error(String message) {
        Log.e(name(), caller() + message);
    }

    private static String caller() {
        for (StackTraceElement at : new Throwable().getStackTrace()) {
            if (at.getClassName().equals(IronLog.class.getName())) continue;
            return at.getClassName().substring(at.getClassName().lastIndexOf('.') + 1) + "." + at.getMethodName() + ": ";
        }
        return "";
    }
}
