// Stand-in for the DQ reader library's protocol constants (com.melvelia.oaf.datahub.protocol.PackageUtils),
// which are not in the repo. Each command code is two bytes (the aio writers compare bytes 0 and 1 of
// CMD_MANAGE_CLOSEDEVICE); their values are the reader maker's and nothing in this code gives them, so
// they are left zero here. Nothing sends them: the stand-in APIProxy answers the reader's requests.
package com.melvelia.oaf.datahub.protocol;

public class PackageUtils {

    public static final byte[] CMD_DEVICE_INFO = new byte[2];
    public static final byte[] CMD_DEVICE_RANDOM = new byte[2];
    public static final byte[] CMD_GET_BAT = new byte[2];
    public static final byte[] CMD_MANAGE_CLOSEDEVICE = new byte[2];
    public static final byte[] CMD_MANAGE_DOWNLOADBIN = new byte[2];
    public static final byte[] CMD_MANAGE_GETMACADDRNAME = new byte[2];
    public static final byte[] CMD_MANAGE_GETSN = new byte[2];
    public static final byte[] CMD_MANAGE_MPOSHOME = new byte[2];
    public static final byte[] CMD_MANAGE_MPOSRESET = new byte[2];
    public static final byte[] CMD_MANAGE_SETBLEMAC = new byte[2];
    public static final byte[] CMD_MANAGE_SETBLENAME = new byte[2];
    public static final byte[] CMD_MANAGE_SETPSAM = new byte[2];
    public static final byte[] CMD_MANAGE_SETSN = new byte[2];
    public static final byte[] CMD_PCIKEYMANAGE_ENCRYPTEDDATA = new byte[2];
    public static final byte[] CMD_PCIKEYMANAGE_GETKEYCHECKVALUE = new byte[2];
    public static final byte[] CMD_PCIKEYMANAGE_LOADAUTHENKEY = new byte[2];
    public static final byte[] CMD_PCIKEYMANAGE_LOADTEK = new byte[2];
    public static final byte[] CMD_PCIKEYMANAGE_LOADTMK = new byte[2];
    public static final byte[] CMD_PCIKEYMANAGE_LOADWK = new byte[2];
}
