/*
 * Declares the single callback through which a listener receives an exception.
 */
package com.jaltefen.message;

interface TbwMessageExceptionReceiver {
    void onExceptionReceived(Exception ex);
}
