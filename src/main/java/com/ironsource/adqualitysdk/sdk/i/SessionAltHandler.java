package com.ironsource.adqualitysdk.sdk.i;

import java.util.ArrayList;

/** Registered under a hidden key; what it reads stays hidden with the key, so it answers nothing. */
public final class SessionAltHandler implements MethodHandler {
    public final JsClassRegistry owner;

    public SessionAltHandler(JsClassRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(ArrayList<Object> parameters, HandlerContext holder) {
        return null;
    }
}
