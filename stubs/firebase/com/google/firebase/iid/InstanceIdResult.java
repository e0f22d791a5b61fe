// Stand-in for Firebase's InstanceIdResult: the token of this install, made once when first asked for.
package com.google.firebase.iid;

import java.util.UUID;

public class InstanceIdResult {
    private final String token = UUID.randomUUID().toString();

    public String getToken() {
        return token;
    }
}
