/*
 * Checks through Robolectric how VpnServer, ServerList, Country and ServerCache parse, parcel and
 * describe themselves. Rows come from the ROW template with its fourth field filled by
 * String.format. Settings are committed to the same private "config" preferences that Config
 * reads, so a test can change a server's output between calls. Parcel round trips go through
 * parcelOf, which writes a value and rewinds, and then a CREATOR reads the value back.
 */
package com.rallara.safe.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ServerModelTest {

    private static final String CONFIG = "proto tcp\nremote host1 443\n";
    /**
     * The last field carries CONFIG in Base64, and the tests expect getConfig to return it
     * decoded; the fourth field stays as %s so each test picks its own value.
     */
    private static final String ROW = "sub1,host1,100,%s,443,Japan,Tokyo,1000,1700000000,5,3600,key,me's owner,x,"
            + Base64.getEncoder().encodeToString(CONFIG.getBytes());

    /**
     * Returns an editor on the same file Config opens; callers commit so the change is stored
     * before the next line runs.
     */
    private static SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
    }

    private static Parcel parcelOf(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds so the reader starts at the first field written.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static <T extends Parcelable> T handOver(T value, Parcelable.Creator<T> creator) {
        return creator.createFromParcel(parcelOf(value));
    }

    /** A server as only a Parcel can make it: with tcpPort 443 and udpPort 1194. */
    private static VpnServer serverWithPorts() {
        // The writes must follow the exact order in which VpnServer.CREATOR reads, because a
        // missing or extra field shifts every later value.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("sub1");
        parcel.writeString("host1");
        parcel.writeInt(100);
        parcel.writeInt(1000);
        parcel.writeInt(443);
        parcel.writeString("Japan");
        parcel.writeString("Tokyo");
        parcel.writeInt(1000);
        parcel.writeLong(1700000000L);
        parcel.writeInt(5);
        parcel.writeLong(3600L);
        parcel.writeString("key");
        parcel.writeString("me");
        parcel.writeString("x");
        parcel.writeString(CONFIG);
        // The two trailing ints set tcpPort 443 and udpPort 1194.
        parcel.writeInt(443);
        parcel.writeInt(1194);
        parcel.setDataPosition(0);
        return VpnServer.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parsesServerRow() {
        String row = String.format(ROW, "250");
        VpnServer server = VpnServer.parse(row);
        assertEquals("host1", server.getHost());
        assertEquals("Japan", server.getCountry());
        assertEquals("Tokyo", server.getCity());
        assertEquals(CONFIG, server.getConfig());

        // A non-numeric fourth field still parses, so that column need not be a number.
        assertEquals("host1", VpnServer.parse(String.format(ROW, "soon")).getHost());
        // Dropping the last field leaves too few columns, and parse answers null instead of
        // throwing.
        assertNull(VpnServer.parse(row.substring(0, row.lastIndexOf(','))));
        // A non-numeric third field also makes parse return null.
        assertNull(VpnServer.parse(row.replace(",100,", ",many,")));
    }

    @Test
    public void connectionConfigUsesDomainWhenSet() {
        VpnServer server = VpnServer.parse(String.format(ROW, "250"));
        // With USE_DOMAIN_TO_CONNECT on, the remote line uses the first field plus a fixed domain
        // in place of the host and keeps port 443.
        settings().putBoolean("USE_DOMAIN_TO_CONNECT", true).commit();
        assertEquals("proto tcp\nremote sub1.opengw.net 443\n", server.getConfig());
    }

    @Test
    public void udpConfigAndLabel() {
        VpnServer server = serverWithPorts();
        // The UDP config swaps the proto to udp and the port to 1194; describe(true) labels with
        // the UDP port and describe(false) with the TCP port.
        assertEquals("proto udp\nremote host1 1194\n", server.getUdpConfig());
        assertEquals("Japan[host1][TCP:443]", server.describe(false));
        assertEquals("Japan[host1][UDP:1194]", server.describe(true));

        // With INCLUDE_UDP_SERVER off, the label drops its port suffix entirely.
        settings().putBoolean("INCLUDE_UDP_SERVER", false).commit();
        assertEquals("Japan[host1]", server.describe(false));
    }

    @Test
    public void handsOverByParcel() {
        VpnServer server = handOver(serverWithPorts(), VpnServer.CREATOR);
        assertEquals("proto udp\nremote host1 1194\n", server.getUdpConfig());
        // The TCP label after the round trip shows that both ports survive parcelling.
        assertEquals("Japan[host1][TCP:443]", server.getDescription());

        ServerList list = new ServerList();
        list.addServer(VpnServer.parse(String.format(ROW, "250")));
        // Replacing "host1," changes only the host column, which gives a second distinct server;
        // the copy must keep the order and the decoded config.
        list.addServer(VpnServer.parse(String.format(ROW, "250").replace("host1,", "host2,")));
        ServerList copy = handOver(list, ServerList.CREATOR);
        assertEquals(2, copy.count());
        assertEquals("host2", copy.getServers().get(1).getHost());
        assertEquals(CONFIG, copy.getServers().get(1).getConfig());

        Country country = handOver(new Country("de", "Germany"), Country.CREATOR);
        assertEquals("de", country.getCode());
        assertEquals("Germany", country.getName());
    }

    @Test
    public void countryMatchesByCodeAndNameAndPointsAtItsFlag() {
        Country country = new Country("de", "Germany");
        // The base URL is committed before other is built and parcelled, and the two countries
        // still compare equal; the unequal pairs show that both code and name count.
        settings().putString("BASE_URL", "https://flags.test").commit();
        Country other = new Country("de", "Germany");
        assertEquals(country, other);
        assertEquals(country.hashCode(), other.hashCode());
        assertNotEquals(country, new Country("de", "Deutschland"));
        assertNotEquals(country, new Country("at", "Germany"));

        Parcel parcel = parcelOf(other);
        // Skips code and name, the first two strings written, to reach the flag URL: the base,
        // then /images/flags/, then the code and .png.
        parcel.readString();
        parcel.readString();
        assertEquals("https://flags.test/images/flags/de.png", parcel.readString());
    }

    @Test
    public void serverCacheExpiry() {
        ServerCache cache = new ServerCache();
        assertFalse(cache.isExpired());
        // A fresh cache starts unexpired; expiresAt is set directly from the same package, and one
        // minute past counts as expired while one minute ahead does not.
        cache.expiresAt = new Date(System.currentTimeMillis() - 60000);
        assertTrue(cache.isExpired());
        cache.expiresAt = new Date(System.currentTimeMillis() + 60000);
        assertFalse(cache.isExpired());
    }
}
