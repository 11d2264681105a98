/*
 * Checked IOException subtype with no added state, offering no-arg and message constructors.
 */
package com.elrolor.hdbaselibrary.common.exception;

import java.io.IOException;

public class ConnectFailException extends IOException {

    public ConnectFailException() {
    }

    public ConnectFailException(String msg) {
        super(msg);
    }
}
