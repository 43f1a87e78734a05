/*
 * Handles a method call by casting the first parameter to i0_2 and returning the result of calling
 * its q().
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.ArrayList;

public final class AmazonValueHandlerQ implements MethodHandler {

    public final AmazonClassRegistry owner;

    public AmazonValueHandlerQ(AmazonClassRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(ArrayList<Object> parameters, HandlerContext holder) {
        com.amazon.device.ads.i0_2 target = (com.amazon.device.ads.i0_2) parameters.get(0);
        // get q
        owner.getClass();
        return target.q();
    }
}
