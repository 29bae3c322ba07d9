package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device id service's supplier of ids.
 */
public interface IdSupplier {

    String getOAID();
}
