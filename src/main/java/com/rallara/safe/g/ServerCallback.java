/*
 * Reports the outcome of loading servers: a map from country to its servers together with a second
 * ServerList, or an error reason.
 */
package com.rallara.safe.g;

import com.rallara.safe.f.Country;
import com.rallara.safe.f.ServerList;

import java.util.Map;

public interface ServerCallback {
    void onServersLoaded(Map<Country, ServerList> serverListMap, ServerList serverList);

    void onError(String reason);
}
