/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"). The real
 * IRRemoteAPI loads the native engine; this Java replacement has nothing to load.
 */
package com.pridaza.remote_nat.api;

public class IRRemoteAPI {
    public IRRemoteAPI() {
    }
}
