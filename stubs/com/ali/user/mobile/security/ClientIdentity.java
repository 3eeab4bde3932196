// Stand-in for the login SDK's device-id provider (this version's package); the same as
// com.ali.user.mobile.info.ClientIdentity.
package com.ali.user.mobile.security;

public class ClientIdentity extends com.ali.user.mobile.info.ClientIdentity {
    private ClientIdentity() {
    }
}
