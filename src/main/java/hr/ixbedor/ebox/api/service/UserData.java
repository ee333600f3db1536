/*
 * Immutable pair of a username and an identity string; the constructor rejects a null for either
 * with a NullPointerException naming the field.
 */
package hr.ixbedor.ebox.api.service;

import java.util.Objects;

public final class UserData {

    private final String username;

    private final String identity;

    public UserData(String username, String identity) {
        Objects.requireNonNull(username, "username = null");
        Objects.requireNonNull(identity, "identity = null");
        this.username = username;
        this.identity = identity;
    }

    public String username() {
        return username;
    }

    public String identity() {
        return identity;
    }
}
