package com.bbpos.bbdevice001;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Hex and TLV helpers of the command layer. A TLV is built as tag + length + value, all hex; the
 * length is one byte below 0x80, else 81 or 82 and the byte count. Values are encoded by type:
 * a hex String as is (any other String as its ASCII bytes), Integer as its big-endian bytes
 * (at least one), Boolean as 01/00, an enum as its ordinal byte, byte[] as its bytes; any other
 * type cannot be encoded and gives null.
 */
class HexUtil {
    // Tags the amount, encryption-setting and working-key TLVs are sent under: they are not in
    // the code, so they stay empty.
    static final String AMOUNT_TAG = "";
    static final String CASHBACK_AMOUNT_TAG = "";
    static final String CURRENCY_CODE_TAG = "";
    static final String TRANSACTION_TYPE_TAG = "";
    static final String CURRENCY_EXPONENT_TAG = "";
    static final String ENCRYPTION_METHOD_TAG = "";
    static final String ENCRYPTION_KEY_SOURCE_TAG = "";
    static final String ENCRYPTION_PADDING_TAG = "";
    static final String MAC_LENGTH_TAG = "";
    static final String WORKING_KEY_TAG = "";
    static final String WORKING_KEY_KCV_TAG = "";

    static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    static String toHex(byte[] bytes) {
        return toHexString(bytes);
    }

    static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    static byte[] fromHexString(String hex) {
        if (hex == null || !isHexString(hex)) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static byte[] toBytes(String hex) {
        return fromHexString(hex);
    }

    static byte[] hexToBytes(String hex) {
        return fromHexString(hex);
    }

    /** True for a non-empty string of hex digit pairs. */
    static boolean isHexString(String s) {
        return s != null && s.length() > 0 && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
    }

    static boolean isHex(String s) {
        return isHexString(s);
    }

    /** A TLV length field for a value of so many bytes. */
    static String encodeLength(int length) {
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

    static String toHex(int length) {
        return encodeLength(length);
    }

    static String asciiToHex(String s) {
        return s == null ? null : toHexString(s.getBytes());
    }

    static String stringToHex(String s) {
        return asciiToHex(s);
    }

    /** The value's hex by its type (see the class comment), or null. */
    static String valueHex(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            return isHexString(s) ? s.toUpperCase() : asciiToHex(s);
        }
        if (value instanceof Integer) {
            int v = (Integer) value;
            String hex = "";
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
            return byteToHex((byte) ((Enum<?>) value).ordinal());
        }
        if (value instanceof byte[]) {
            return toHexString((byte[]) value);
        }
        return null;
    }

    static String toHex(int value, Class<Integer> type) {
        return valueHex(value);
    }

    static String encodeValue(Object value, Class<?> type) {
        return type.isInstance(value) ? valueHex(value) : null;
    }

    static String toHexString(Object value, Class<byte[]> type) {
        return type.isInstance(value) ? valueHex(value) : null;
    }

    /** tag + length + value, or null when the value's type cannot be encoded. */
    static String encode(Object value, String tag) {
        String hex = valueHex(value);
        if (hex == null) {
            return null;
        }
        return tag + encodeLength(hex.length() / 2) + hex;
    }

    static String encodeValue(Object value, String tag) {
        return encode(value, tag);
    }

    static String buildTlv(Object value, String tag) {
        return encode(value, tag);
    }

    static String toTlv(Object value, String tag) {
        return encode(value, tag);
    }

    static String getTagValue(Object value, String tag) {
        return encode(value, tag);
    }

    /** The tags of a hex TLV string or of a plain run of tags; empty when it is neither. */
    static List<String> splitTlv(String hex) {
        List<String> tags = new ArrayList<String>();
        List<Parser.TLV> list = Parser.parseList(hex);
        if (list != null) {
            for (Parser.TLV tlv : list) {
                tags.add(tlv.tag);
            }
            return tags;
        }
        // a run of tags without lengths and values
        try {
            int i = 0;
            while (i < hex.length()) {
                int start = i;
                i = Parser.tagEnd(hex, i);
                tags.add(hex.substring(start, i).toUpperCase());
            }
        } catch (RuntimeException e) {
            tags.clear();
        }
        return tags;
    }

    static String buildEncryptionSettingsTlv(Object method, Object keySource, Object padding, Object macLength) {
        String tlv = "";
        Object[] values = {method, keySource, padding, macLength};
        String[] tags = {ENCRYPTION_METHOD_TAG, ENCRYPTION_KEY_SOURCE_TAG, ENCRYPTION_PADDING_TAG, MAC_LENGTH_TAG};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                String t = encode(values[i], tags[i]);
                if (t == null) {
                    return null;
                }
                tlv += t;
            }
        }
        return tlv;
    }

    static String buildWorkingKeyTlv(Object workingKey, Object kcv) {
        String tlv = encode(workingKey, WORKING_KEY_TAG);
        if (tlv == null) {
            return null;
        }
        if (kcv != null) {
            String t = encode(kcv, WORKING_KEY_KCV_TAG);
            if (t == null) {
                return null;
            }
            tlv += t;
        }
        return tlv;
    }

    /**
     * The amount TLVs. Amounts are decimal strings such as "10.00", sent as 12 BCD digits in
     * minor units of the currency exponent (2 when none is given). On null, error[0] says why:
     * 1 cashback with a transaction type other than CASHBACK, 2 no currencyCode, 3 no
     * transactionType, 4 an exponent that is not a number, 5 an exponent outside 0 to 3.
     */
    static String buildAmountTlv(Object amount, Object cashbackAmount, Object currencyCode,
                                 Object transactionType, int[] error, Object currencyExponent) {
        if (cashbackAmount != null && transactionType != Device.TransactionType.CASHBACK) {
            error[0] = 1;
            return null;
        }
        if (currencyCode == null) {
            error[0] = 2;
            return null;
        }
        if (transactionType == null) {
            error[0] = 3;
            return null;
        }
        int exponent = 2;
        if (currencyExponent != null) {
            try {
                exponent = Integer.parseInt(currencyExponent.toString());
            } catch (NumberFormatException e) {
                error[0] = 4;
                return null;
            }
            if (exponent < 0 || exponent > 3) {
                error[0] = 5;
                return null;
            }
        }
        try {
            String tlv = "";
            if (amount != null) {
                tlv += encode(minorUnits(amount, exponent), AMOUNT_TAG);
            }
            if (cashbackAmount != null) {
                tlv += encode(minorUnits(cashbackAmount, exponent), CASHBACK_AMOUNT_TAG);
            }
            String code = valueHex(currencyCode);
            String type = valueHex(transactionType);
            if (code == null || type == null) {
                return null;
            }
            tlv += CURRENCY_CODE_TAG + encodeLength(code.length() / 2) + code;
            tlv += TRANSACTION_TYPE_TAG + encodeLength(type.length() / 2) + type;
            tlv += encode(exponent, CURRENCY_EXPONENT_TAG);
            return tlv;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String encodeAmount(Object amount, Object cashbackAmount, Object currencyCode,
                               Object transactionType, int[] error, Object currencyExponent) {
        return buildAmountTlv(amount, cashbackAmount, currencyCode, transactionType, error, currencyExponent);
    }

    private static String minorUnits(Object amount, int exponent) {
        String digits = new BigDecimal(amount.toString()).movePointRight(exponent).toBigIntegerExact().toString();
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        return digits;
    }

    /** A CAPK table must name its location as a hex index. */
    static boolean isValidCapkInput(Hashtable<String, String> table) {
        return table != null && isHexString(table.get("location"));
    }

    /** RID, index, modulus and exponent are given, and every part that is given is hex. */
    static boolean isValidCapk(Response2 capk) {
        if (capk == null || capk.rid == null || capk.index == null || capk.modulus == null || capk.exponent == null) {
            return false;
        }
        String[] parts = {capk.checksum, capk.exponent, capk.index, capk.location, capk.modulus, capk.rid, capk.size};
        for (String part : parts) {
            if (part != null && !isHexString(part)) {
                return false;
            }
        }
        return true;
    }

    /** SHA-1 over RID, index, modulus and exponent, the way a CAPK's checksum is made. */
    static String calculateCapkChecksum(Response2 capk) {
        try {
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            return toHexString(sha1.digest(fromHexString(capk.rid + capk.index + capk.modulus + capk.exponent)));
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
