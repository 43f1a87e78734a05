/* Open Measurement service script, the copy the SDK ships: CachedJsLoader uses it until the CDN copy is downloaded. */
var omidServiceFallback = true;
