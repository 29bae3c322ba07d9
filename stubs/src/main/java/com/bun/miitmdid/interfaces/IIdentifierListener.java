package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device id service's listener.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
