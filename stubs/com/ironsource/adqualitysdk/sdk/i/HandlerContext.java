// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

/** The context the core's JS engine passes to a handler. */
public class HandlerContext {
}
