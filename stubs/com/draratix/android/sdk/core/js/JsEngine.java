// Stand-in for the draratix SDK's JavaScript engine (the host's ad web view): it keeps the objects
// registered for scripts by name and the scripts handed to it, in order, and runs nothing.
package com.draratix.android.sdk.core.js;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsEngine {
    public final Map<String, Object> interfaces = new ConcurrentHashMap<>();
    public final List<String> scripts = new CopyOnWriteArrayList<>();

    public void addJavascriptInterface(String name, Object target) {
        interfaces.put(name, target);
    }

    public void evaluate(String script) {
        scripts.add(script);
    }
}
