/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.api;

public class KeyOption {
    public int currentOtpion;
    public String[] options;
}
