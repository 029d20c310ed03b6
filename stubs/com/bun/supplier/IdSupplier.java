// Stand-in for the MSA OAID SDK IdSupplier: gives the device's advertising ids when supported.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
