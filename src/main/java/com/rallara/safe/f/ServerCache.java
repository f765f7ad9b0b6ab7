/*
 * Holds a cached server list with its expiry time; a null expiresAt never counts as expired.
 */
package com.rallara.safe.f;

import java.lang.reflect.Type;
import java.util.Date;

public class ServerCache implements Type {
    public ServerList servers;
    public Date expiresAt;

    public boolean isExpired() {
        return expiresAt != null && expiresAt.before(new Date());
    }
}
