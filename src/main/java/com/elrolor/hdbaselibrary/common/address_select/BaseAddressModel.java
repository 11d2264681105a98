/*
 * An abstract address entry that exposes an id and a name used for display.
 */
package com.elrolor.hdbaselibrary.common.address_select;

public abstract class BaseAddressModel {
    public abstract long getId();
    public abstract String getName();//显示
}
