/*
 * Holds one user record as 23 values that are given at construction and turned back into text.
 * Only the ban flag and the MAC can be read one at a time. getFormattedEntry writes every field on
 * a "key = value" line of its own, in declaration order, with the platform's line separator
 * between lines.
 */
package org.renrara.detector;

/**
 * One record of a Jaymod user database, as fillList reads it.
 */
public class LevelEntry {

    private String guid;
    private String timestamp;
    private String ip;
    private String mac;
    private String name;
    private String namex;
    private int authlevel;
    private String acl;
    private String greetingtext;
    private String greetingaudio;
    private String xpskills;
    /**
     * Both flags are kept as booleans and turned back into 1 or 0 only when the record is
     * formatted.
     */
    private boolean banned;
    private String bantime;
    private String banexpiry;
    private String banreason;
    private String banauthority;
    private String banauthorityx;
    private boolean muted;
    private String mutetime;
    private String muteexpiry;
    private String mutereason;
    private String muteauthority;
    private String muteauthorityx;

    public LevelEntry(String guid, String timestamp, String ip, String mac, String name,
            String namex, int authlevel, String acl, String greetingtext, String greetingaudio,
            String xpskills, boolean banned, String bantime, String banexpiry, String banreason,
            String banauthority, String banauthorityx, boolean muted, String mutetime,
            String muteexpiry, String mutereason, String muteauthority, String muteauthorityx) {
        // Each argument is stored as given, without checks. A null string would later be printed
        // as "null" by getFormattedEntry.
        this.guid = guid;
        this.timestamp = timestamp;
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.namex = namex;
        this.authlevel = authlevel;
        this.acl = acl;
        this.greetingtext = greetingtext;
        this.greetingaudio = greetingaudio;
        this.xpskills = xpskills;
        this.banned = banned;
        this.bantime = bantime;
        this.banexpiry = banexpiry;
        this.banreason = banreason;
        this.banauthority = banauthority;
        this.banauthorityx = banauthorityx;
        this.muted = muted;
        this.mutetime = mutetime;
        this.muteexpiry = muteexpiry;
        this.mutereason = mutereason;
        this.muteauthority = muteauthority;
        this.muteauthorityx = muteauthorityx;
    }

    public boolean isBanned() {
        return banned;
    }

    public String getMac() {
        return mac;
    }

    // the entry as "key = value" lines, keyed and flagged (1/0) as in user.db
    public String getFormattedEntry() {
        // keys and values are parallel arrays read at the same index, so any field that is added
        // or moved must change in both at the same position. The loop runs to keys.length, so a
        // shorter values array would throw ArrayIndexOutOfBoundsException.
        String[] keys = {"guid", "timestamp", "ip", "mac", "name", "namex", "authLevel", "acl",
            "greetingText", "greetingAudio", "xpSkills", "banned", "banTime", "banExpiry",
            "banReason", "banAuthority", "banAuthorityx", "muted", "muteTime", "muteExpiry",
            "muteReason", "muteAuthority", "muteAuthorityx"};
        // authlevel is boxed and printed in decimal, and each flag becomes a number: banned true
        // gives "banned = 1", and muted false gives "muted = 0".
        Object[] values = {guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext,
            greetingaudio, xpskills, banned ? 1 : 0, bantime, banexpiry, banreason, banauthority,
            banauthorityx, muted ? 1 : 0, mutetime, muteexpiry, mutereason, muteauthority,
            muteauthorityx};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            // no line break after the last field, so MainFrame's divider sits right below it
            if (i > 0) {
                // The platform separator here matches the one the test builds its expected text
                // from.
                sb.append(System.getProperty("line.separator"));
            }
            // Example: guid "A" gives the first line "guid = A". An empty value still gets its
            // prefix, as in "namex = ".
            sb.append(keys[i]).append(" = ").append(values[i]);
        }
        return sb.toString();
    }
}
