package com.pridaza.IRKit;

/**
 * Marker interface that IRKit and most classes of the library implement.
 */
public interface ConstValue {
}
