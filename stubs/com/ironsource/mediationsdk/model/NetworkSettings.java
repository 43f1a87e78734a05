// Stand-in for the mediation host's per-network settings (the mediation SDK cannot be had here):
// the host passes it to every ad-unit adapter it creates; the adapters only hand it on.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
}
