/*
 * Handles a method call by casting the first parameter to n_2 and the second to SAInterface, then
 * passing that listener to the target's setListener.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.ArrayList;

import tv.superawesome.sdk.publisher.SAInterface;

public final class SetListenerHandler implements MethodHandler {

    public final JsClassRegistry owner;

    public SetListenerHandler(JsClassRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(ArrayList<Object> parameters, HandlerContext holder) {
        // The list needs at least two elements in this order; a shorter list throws
        // IndexOutOfBoundsException and wrong types throw ClassCastException.
        tv.superawesome.sdk.publisher.n_2 saTarget = (tv.superawesome.sdk.publisher.n_2) parameters.get(0);
        SAInterface saListener = (SAInterface) parameters.get(1);
        // set listener
        owner.getClass();
        saTarget.setListener(saListener);
        // The setter produces no value, so the handler returns null.
        return null;
    }
}
