/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.api;

public class ACRemoteInfo {
    public String id;
    public String maker;
    /**
     * The remote's models, separated by commas.
     */
    public String model;
}
