/*
 * Wraps a mutable list of VpnServer entries so it can be passed as a Parcelable; the list is
 * written as a typed list and rebuilt through VpnServer.CREATOR.
 */
package com.rallara.safe.f;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ServerList implements Parcelable {
    private List<VpnServer> servers;

    /**
     * Returns the backing list itself, so changes made through it change this ServerList.
     */
    public List<VpnServer> getServers() {
        return servers;
    }
    public int count() {
        return this.servers.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.servers);
    }

    public ServerList() {
        this.servers = new ArrayList<>();
    }

    public void addServer(VpnServer server) {
        this.servers.add(server);
    }
    private ServerList(Parcel in) {
        // Must mirror writeToParcel; each element is recreated by VpnServer.CREATOR.
        this.servers = in.createTypedArrayList(VpnServer.CREATOR);
    }

    public static final Creator<ServerList> CREATOR = new Creator<ServerList>() {
        @Override
        public ServerList createFromParcel(Parcel source) {
            return new ServerList(source);
        }

        @Override
        public ServerList[] newArray(int size) {
            return new ServerList[size];
        }
    };
}
