/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.api;

/**
 * An AC engine call that can't be done: an unknown key or option, or a value out of range.
 */
public class ACFunError extends Exception {
    public ACFunError(String message) {
        super(message);
    }
}
