/*
 * Models one server parsed from a comma-separated record, holding its address, ports, statistics
 * and a connection config decoded from Base64. parse fills fields by fixed position and returns
 * null for a malformed record. getConfig, getUdpConfig and describe rewrite the host to a
 * subdomain-based name when USE_DOMAIN_TO_CONNECT is set. All seventeen fields are parceled in one
 * fixed order that the Parcel constructor reads back the same way.
 */
package com.rallara.safe.f;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.rallara.safe.App;

public class VpnServer implements Parcelable {

    private String subdomain;

    private String host;
    private int score;
    private int timeout;
    private int port;
    private String country;
    private String city;
    private int speed;
    private long lastChecked;
    private int users;
    private long uptime;
    private String sessionKey;
    private String owner;
    private String extra;
    private String config;
    private int tcpPort;
    private int udpPort;
    
    /**
     * Decodes to text with the platform default charset; a failure prints the stack trace and
     * returns null instead of throwing.
     */
    private String decodeBase64(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.NO_PADDING);
            return new String(data);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static VpnServer parse(String serverData) {
        // Expects at least 15 fields; fewer makes an index access throw, which the catch turns
        // into null. A comma inside a field shifts every later position.
        String[] fields = serverData.split(",");
        try {
            VpnServer server = new VpnServer();

            server.subdomain = fields[0];


            server.host = fields[1];
            server.score = Integer.parseInt(fields[2]);
            try {
                // Only timeout has a fallback: an empty or unparsable value becomes 1000, while a
                // bad number in any other numeric field rejects the whole record.
                server.timeout = Integer.parseInt(fields[3]);
            } catch (Exception e) {
                server.timeout = 1000;
            }
            server.port = Integer.parseInt(fields[4]);
            server.country = fields[5];
            server.city = fields[6];
            server.speed = Integer.parseInt(fields[7]);
            server.lastChecked = Long.parseLong(fields[8]);
            server.users = Integer.parseInt(fields[9]);
            server.uptime = Long.parseLong(fields[10]);
            server.sessionKey = fields[11];
            server.setOwner(fields[12]);
            server.extra = fields[13];
            // A Base64 value that fails to decode leaves config null rather than rejecting the
            // record.
            server.setConfig(fields[14]);
            // The record carries no separate ports, so both start at 0, which getUdpConfig and
            // describe treat as having no TCP/UDP pair.
            server.tcpPort = 0;
            server.udpPort = 0;
            return server;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getHost() {
        return this.host;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCity() {
        return this.city;
    }

    public String getConfig() {
        String result = this.config;
        // Replaces every occurrence of the host text in the config, not only the remote line, with
        // the subdomain plus a fixed domain suffix.
        if (App.getInstance().getConfig().getBoolean("USE_DOMAIN_TO_CONNECT", false)) {
            result = result.replace(this.host, this.subdomain + ".opengw.net");
        }
        return result;
    }

    public String getUdpConfig() {
        String result = this.config;
        // Runs only when tcpPort is set: switches the protocol line to UDP and swaps the port on a
        // line that reads exactly "remote host tcpPort".
        if (this.tcpPort > 0) {
            result = result.replace("proto tcp", "proto udp").replace("remote " + this.host + " " + this.tcpPort, "remote " + this.host + " " + this.udpPort);

        }
        // Must come after the port swap, because that match needs the raw host still in the text.
        if (App.getInstance().getConfig().getBoolean("USE_DOMAIN_TO_CONNECT", false)) {
            result = result.replace(this.host, this.subdomain + ".opengw.net");
        }

        return result;
    }

    // Label of the form "country[host]" or "country[host][TCP:port|UDP:port]"
    public String describe(boolean udp) {
        String serverHost = this.host;
        if (App.getInstance().getConfig().getBoolean("USE_DOMAIN_TO_CONNECT", false)) {
            serverHost = this.subdomain + ".opengw.net";
        }

        // The flag defaults to true; when it is off, or when both ports are 0, the label has no
        // port part.
        if (App.getInstance().getConfig().getBoolean("INCLUDE_UDP_SERVER", true)) {
            if (this.tcpPort == 0 && this.udpPort == 0) {
                return String.format("%s[%s]", this.getCountry(), serverHost);
            } else {
                // TCP is shown only when udp is false and tcpPort is set; otherwise UDP is shown.
                // For example, tcpPort 443, udpPort 1194 and udp false give "[TCP:443]".
                return String.format("%s[%s][%s]", this.getCountry(), serverHost, !udp && this.tcpPort != 0? "TCP:" + this.tcpPort: "UDP:" + this.udpPort);
            }
        } else {
            return String.format("%s[%s]", this.getCountry(), serverHost);
        }
    }

    /**
     * Shows TCP when tcpPort is set and falls back to UDP only when it is 0.
     */
    public String getDescription() {
        return this.describe(false);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are read back by position, so this order must match the Parcel constructor
        // exactly.
        dest.writeString(this.subdomain);
        dest.writeString(this.host);
        dest.writeInt(this.score);
        dest.writeInt(this.timeout);
        dest.writeInt(this.port);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeInt(this.speed);
        dest.writeLong(this.lastChecked);
        dest.writeInt(this.users);
        dest.writeLong(this.uptime);
        dest.writeString(this.sessionKey);
        dest.writeString(this.owner);
        dest.writeString(this.extra);
        dest.writeString(this.config);
        dest.writeInt(this.tcpPort);
        dest.writeInt(this.udpPort);
    }

    /**
     * Private, so instances come only from parse or from a parcel.
     */
    private VpnServer() {

    }

    private VpnServer(Parcel in) {

        this.subdomain = in.readString();
        this.host = in.readString();
        this.score = in.readInt();
        this.timeout = in.readInt();
        this.port = in.readInt();
        this.country = in.readString();
        this.city = in.readString();
        this.speed = in.readInt();
        this.lastChecked = in.readLong();
        this.users = in.readInt();
        this.uptime = in.readLong();
        this.sessionKey = in.readString();
        this.owner = in.readString();
        this.extra = in.readString();
        this.config = in.readString();
        this.tcpPort = in.readInt();
        this.udpPort = in.readInt();
    }

    public static final Parcelable.Creator<VpnServer> CREATOR = new Parcelable.Creator<VpnServer>() {
        @Override
        public VpnServer createFromParcel(Parcel source) {
            return new VpnServer(source);
        }

        @Override
        public VpnServer[] newArray(int size) {
            return new VpnServer[size];
        }
    };

    public void setConfig(String base64Config) {
        this.config = decodeBase64(base64Config);
    }

    public void setOwner(String owner) {
        // Removes every "'s owner" occurrence, so "X's owner" becomes "X"; a null owner throws.
        this.owner = owner.replace("'s owner", "");
    }

}
