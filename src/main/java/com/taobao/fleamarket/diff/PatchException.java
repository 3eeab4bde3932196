/*
 * An IOException subtype, with or without a message, that patch code can throw and callers can
 * catch separately.
 */
package com.taobao.fleamarket.diff;

import java.io.IOException;

public class PatchException extends IOException{
    
    private static final long serialVersionUID = 1L;
    
    public PatchException() {
        super();
    }
    
    public PatchException(String msg) {
        super(msg);
    }
    
}
