/*
 * Converts between bytes, hex and ASCII text, and builds the TLV strings that commands send.
 * valueHex picks a value's encoding, encodeLength builds its length field, and toTlv joins them
 * after the tag. Builders such as encodeAmount, encryptionSettingsTlv and workingKeyTlv chain
 * toTlv calls and return null as soon as one value cannot be encoded. Parsing relies on TlvParser
 * for tags and CAPK parts, and CAPK checks and the SHA-1 checksum sit alongside. Many short
 * methods are aliases that hand straight to another.
 */
package com.bbpos.protocol;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Hex and TLV helpers of the command layer. A TLV is built as tag + length + value, all hex; the
 * length is one byte below 0x80, else 81 or 82 and the byte count. Values are encoded by type:
 * a hex String as is (any other String as its ASCII bytes), Integer as its big-endian bytes
 * (at least one), Boolean as 01/00, an enum as its ordinal byte, byte[] as its bytes; any other
 * type cannot be encoded and gives null. bbdevice001's HexUtil hands its hex and TLV work here.
 */
public class HexUtils {
    // Tags the amount, encryption-setting and working-key TLVs are sent under: they are not in
    // the code, so they stay empty.
    static final String AMOUNT_TAG = "";
    static final String CASHBACK_AMOUNT_TAG = "";
    static final String CURRENCY_CODE_TAG = "";
    static final String TRANSACTION_TYPE_TAG = "";
    static final String ENCRYPTION_METHOD_TAG = "";
    static final String ENCRYPTION_KEY_SOURCE_TAG = "";
    static final String ENCRYPTION_PADDING_TAG = "";
    static final String MAC_LENGTH_TAG = "";
    static final String WORKING_KEY_TAG = "";
    static final String WORKING_KEY_KCV_TAG = "";

    public static String bytesToHex(byte[] bytes) {
        // Null gives null. Otherwise each byte becomes two upper-case digits, so {0x0A, -1} gives
        // "0AFF".
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * toHex and toHexString are plain aliases of bytesToHex.
     */
    static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static byte[] hexToBytes(String hex) {
        // Gives null for null input, an odd length or a non-hex character, as in "ABC" or "0G".
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is parsed in base 16. Values above 127 wrap to negative bytes, so "FF"
            // gives -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    /** The text whose ASCII bytes the hex string holds. */
    static String toAscii(String hex) {
        byte[] bytes = hexToBytes(hex);
        // Hex that cannot be read gives an empty string. The bytes are read in the platform's
        // default charset.
        return bytes == null ? "" : new String(bytes);
    }

    static String decodeMessage(String hex) {
        return toAscii(hex);
    }

    static String stringToHex(String s) {
        // Encodes with the platform's default charset.
        return s == null ? null : bytesToHex(s.getBytes());
    }

    /** The two hex strings one after the other. */
    static String mergeHex(String first, String second) {
        // Plain concatenation; neither part is checked.
        return first + second;
    }

    /** True for a non-empty string of hex digit pairs. */
    public static boolean isHexString(String s) {
        // Unlike hexToBytes, this check also rejects an empty string.
        return s != null && s.length() > 0 && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
    }

    static boolean isHex(String s) {
        return isHexString(s);
    }

    /** A TLV length field for a value of so many bytes. */
    public static String encodeLength(int length) {
        // Lengths 0 to 127 use the short form, so 10 gives "0A". Lengths 128 to 255 get "81" and
        // one byte, so 200 gives "81C8". Larger lengths get "82" and two bytes, so 300 gives
        // "82012C".
        if (length < 0x80) {
            return byteToHex((byte) length);
        }
        if (length < 0x100) {
            return "81" + byteToHex((byte) length);
        }
        return "82" + byteToHex((byte) (length >> 8)) + byteToHex((byte) length);
    }

    static String lengthToHex(int length) {
        return encodeLength(length);
    }

    /** The value's hex by its type (see the class comment), or null. */
    public static String valueHex(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            // An even-length hex string goes as it is but upper-cased, so "0a1b" gives "0A1B".
            // "123" fails the even-length test and goes as ASCII, "313233".
            return isHexString(s) ? s.toUpperCase() : stringToHex(s);
        }
        if (value instanceof Integer) {
            int v = (Integer) value;
            String hex = "";
            // The do-while always gives at least one byte, so 0 gives "00" and 300 gives "012C".
            // The unsigned shift makes a negative value stop after four bytes, so -1 gives
            // "FFFFFFFF".
            do {
                hex = byteToHex((byte) v) + hex;
                v >>>= 8;
            } while (v != 0);
            return hex;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "01" : "00";
        }
        if (value instanceof Enum) {
            // Uses the constant's position, so TransactionType.CASHBACK gives "02".
            return byteToHex((byte) ((Enum<?>) value).ordinal());
        }
        if (value instanceof byte[]) {
            return bytesToHex((byte[]) value);
        }
        return null;
    }

    /** The value's hex when it is of the type, else null. */
    static String toHex(Object value, Class<?> type) {
        // A null value is never an instance of the type, so it also gives null.
        return type.isInstance(value) ? valueHex(value) : null;
    }

    static String encodeObject(Object value, Class<?> type) {
        return toHex(value, type);
    }

    /** tag + length + value, or null when the value's type cannot be encoded. */
    public static String toTlv(Object value, String tag) {
        String hex = valueHex(value);
        if (hex == null) {
            return null;
        }
        // The length counts bytes, which is the number of hex digits halved, so "0A1B" gets length
        // "02".
        return tag + encodeLength(hex.length() / 2) + hex;
    }

    static String encodeTlv(Object value, String tag) {
        return toTlv(value, tag);
    }

    static String buildTlv(Object value, String tag) {
        return toTlv(value, tag);
    }

    /** The tags of a plain run of tags (no lengths or values); empty when it is not one. */
    public static List<String> parseTags(String hex) {
        List<String> tags = new ArrayList<String>();
        try {
            int i = 0;
            while (i < hex.length()) {
                int start = i;
                // TlvParser.tagEnd gives the index just past the tag that starts at i.
                i = TlvParser.tagEnd(hex, i);
                tags.add(hex.substring(start, i).toUpperCase());
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, including the one a null input causes, discards the tags
            // collected so far. The result is therefore every tag or none.
            tags.clear();
        }
        return tags;
    }

    /** Tag to value of the TLVs. */
    static Hashtable<String, String> toHashtable(List<TlvEntry> list) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (TlvEntry entry : list) {
            // A repeated tag keeps its last value.
            table.put(entry.tag, entry.value);
        }
        return table;
    }

    /** The CAPKs of a reply: each constructed TLV holding CAPK parts is one CAPK. */
    static List<CapkData> toCapkList(List<TlvEntry> list) {
        List<CapkData> capks = new ArrayList<CapkData>();
        if (list == null) {
            return capks;
        }
        for (TlvEntry entry : list) {
            // Only constructed entries can hold a CAPK, so primitive entries at the top level are
            // skipped.
            if (!entry.constructed) {
                continue;
            }
            List<TlvEntry> parts = TlvParser.parse(entry.value);
            CapkData capk = new CapkData();
            // Each part is looked up by tag among the entry's own nested TLVs.
            capk.index = TlvParser.find(parts, "9F22").value;
            capk.checksum = TlvParser.find(parts, "DF824F").value;
            capk.valueDF824A = TlvParser.find(parts, "DF824A").value;
            capk.valueDF824B = TlvParser.find(parts, "DF824B").value;
            capk.valueDF824D = TlvParser.find(parts, "DF824D").value;
            capk.valueDF824E = TlvParser.find(parts, "DF824E").value;
            capk.valueDF8250 = TlvParser.find(parts, "DF8250").value;
            // The id repeats the DF824A value.
            capk.id = capk.valueDF824A;
            // A CAPK is kept when at least its index, DF824A or DF824B was found. Its other parts
            // may still be null.
            if (capk.index != null || capk.valueDF824A != null || capk.valueDF824B != null) {
                capks.add(capk);
            }
        }
        return capks;
    }

    public static String encryptionSettingsTlv(Object method, Object keySource, Object padding, Object macLength) {
        String tlv = "";
        Object[] values = {method, keySource, padding, macLength};
        // Values and tags are paired by position.
        String[] tags = {ENCRYPTION_METHOD_TAG, ENCRYPTION_KEY_SOURCE_TAG, ENCRYPTION_PADDING_TAG, MAC_LENGTH_TAG};
        for (int i = 0; i < values.length; i++) {
            // Null settings are skipped, so four nulls give an empty string. One value of a type
            // valueHex cannot encode makes the whole result null.
            if (values[i] != null) {
                String t = toTlv(values[i], tags[i]);
                if (t == null) {
                    return null;
                }
                tlv += t;
            }
        }
        return tlv;
    }

    public static String workingKeyTlv(Object workingKey, Object kcv) {
        // The working key is required, because null has no encoding and so gives null. The check
        // value is optional.
        String tlv = toTlv(workingKey, WORKING_KEY_TAG);
        if (tlv == null) {
            return null;
        }
        if (kcv != null) {
            String t = toTlv(kcv, WORKING_KEY_KCV_TAG);
            if (t == null) {
                return null;
            }
            tlv += t;
        }
        return tlv;
    }

    /**
     * The amount TLVs: amounts are decimal strings such as "10.00", sent as 12 BCD digits in
     * cents. Null when the input cannot be sent; cashbackError[0] is 1 when that is because a
     * cashback amount came with a transaction type other than CASHBACK.
     */
    static String encodeAmount(Object amount, Object cashbackAmount, Object currencyCode, Object transactionType,
                               int[] cashbackError) {
        // This check comes first, so a cashback amount with a non-CASHBACK type sets the flag even
        // when the currency or type is also missing. cashbackError needs a slot only in that case.
        if (cashbackAmount != null && transactionType != Device.TransactionType.CASHBACK) {
            cashbackError[0] = 1;
            return null;
        }
        // Currency and type are required; amount and cashback are optional.
        if (currencyCode == null || transactionType == null) {
            return null;
        }
        try {
            String tlv = "";
            if (amount != null) {
                // cents gives 12 digits, a string that looks like hex, so toTlv sends it as it is
                // in 6 bytes. "10.00" becomes "000000001000" with length "06".
                tlv += toTlv(cents(amount), AMOUNT_TAG);
            }
            if (cashbackAmount != null) {
                tlv += toTlv(cents(cashbackAmount), CASHBACK_AMOUNT_TAG);
            }
            // Currency goes through valueHex, so the String "0840" goes as it is while the Integer
            // 840 goes as the binary "0348".
            String code = valueHex(currencyCode);
            String type = valueHex(transactionType);
            if (code == null || type == null) {
                return null;
            }
            tlv += CURRENCY_CODE_TAG + encodeLength(code.length() / 2) + code;
            tlv += TRANSACTION_TYPE_TAG + encodeLength(type.length() / 2) + type;
            return tlv;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String cents(Object amount) {
        // BigDecimal moves the point two places, so "10.5" gives 1050. toBigIntegerExact throws
        // when a fraction remains.
        String digits = new java.math.BigDecimal(amount.toString()).movePointRight(2).toBigIntegerExact().toString();
        // Left-pads with zeros to 12 digits.
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        return digits;
    }

    /** A CAPK table must name its location as a hex index. */
    public static boolean isValidCapkInput(Hashtable<String, String> table) {
        // Only location is checked; the table's other entries are not.
        return table != null && isHexString(table.get("location"));
    }

    /** RID, index, modulus and exponent are given, and every part that is given is hex. */
    static boolean isValidCapk(CapkData capk) {
        // Maps the CapkData fields onto the String overload: DF824B is the RID, DF824E the modulus
        // and DF824D the exponent. The checksum, DF824A and DF8250 are optional.
        return capk != null && isValidCapk(capk.valueDF824B, capk.index, capk.valueDF824E, capk.valueDF824D,
                capk.checksum, capk.valueDF824A, capk.valueDF8250);
    }

    /** RID, index, modulus and exponent are given and hex, and so is each of the other parts that is given. */
    public static boolean isValidCapk(String rid, String index, String modulus, String exponent, String... others) {
        // A null required part fails at once. Optional parts may be null, but any that is given
        // must be hex.
        if (rid == null || index == null || modulus == null || exponent == null) {
            return false;
        }
        for (String part : others) {
            if (part != null && !isHexString(part)) {
                return false;
            }
        }
        return isHexString(rid) && isHexString(index) && isHexString(modulus) && isHexString(exponent);
    }

    /** SHA-1 over RID, index, modulus and exponent, the way a CAPK's checksum is made. */
    static String calculateCapkChecksum(CapkData capk) {
        // The parts are joined as hex before conversion, so their order decides the digest.
        return sha1Hex(hexToBytes(capk.valueDF824B + capk.index + capk.valueDF824E + capk.valueDF824D));
    }

    /** The SHA-1 of the bytes as hex. */
    public static String sha1Hex(byte[] data) {
        try {
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            // Gives a 20-byte digest as 40 hex characters, or an empty string when the platform
            // has no SHA-1.
            return bytesToHex(sha1.digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
