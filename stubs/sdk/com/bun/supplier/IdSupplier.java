// Stand-in for the MSA device-identifier SDK (not served by any registry): only the members the SDK
// calls.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
