// Stand-in for OkGo's cache modes (see the class comment).
package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo's cache modes: NO_CACHE always asks the network; REQUEST_FAILED_READ_CACHE
 * answers a failed request with the last good response of the same request, if there is one.
 */
public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
