// Stand-in for the MSA OAID SDK IIdentifierListener: told whether ids are supported and given their supplier.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
