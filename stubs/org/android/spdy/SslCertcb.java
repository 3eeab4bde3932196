package org.android.spdy;

public class SslCertcb {
}
