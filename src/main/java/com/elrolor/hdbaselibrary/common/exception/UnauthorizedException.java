/*
 * Another IOException subtype, told apart by type alone, with an optional detail message.
 */
package com.elrolor.hdbaselibrary.common.exception;

import java.io.IOException;

public class UnauthorizedException extends IOException {

    public UnauthorizedException(){

    }

    public UnauthorizedException(String msg){
        super(msg);
    }
}
