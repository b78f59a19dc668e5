/*
 * Most methods are aliases that end in protocol's HexUtils, so toHex, bytesToHex and toHexString
 * all give the same string. buildAmountTlv is the one with its own logic. It checks its inputs in
 * a fixed order, turns amounts into zero-padded minor units, and joins the amount, cashback,
 * currency code, transaction type and exponent TLVs in that order. Failures come back as null
 * rather than exceptions, and only the input checks also set an error code.
 */
package com.bbpos.bbdevice001;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.bbpos.protocol.HexUtils;

/**
 * Hex and TLV helpers of the command layer, under the names this package calls them by. The hex and
 * TLV encoding itself is protocol's HexUtils (see there); the amount TLVs here also carry the
 * currency exponent.
 */
class HexUtil {
    // Tags the amount TLVs are sent under: they are not in the code, so they stay empty.
    static final String AMOUNT_TAG = "";
    static final String CASHBACK_AMOUNT_TAG = "";
    static final String CURRENCY_CODE_TAG = "";
    static final String TRANSACTION_TYPE_TAG = "";
    static final String CURRENCY_EXPONENT_TAG = "";

    static String toHexString(byte[] bytes) {
        return HexUtils.bytesToHex(bytes);
    }

    static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    static String toHex(byte[] bytes) {
        return toHexString(bytes);
    }

    static String byteToHex(byte b) {
        return HexUtils.byteToHex(b);
    }

    /** The bytes of a non-empty hex string, else null. */
    static byte[] fromHexString(String hex) {
        // A string that fails isHexString gives null here and never reaches hexToBytes.
        return isHexString(hex) ? HexUtils.hexToBytes(hex) : null;
    }

    static byte[] toBytes(String hex) {
        return fromHexString(hex);
    }

    static byte[] hexToBytes(String hex) {
        return fromHexString(hex);
    }

    static boolean isHexString(String s) {
        return HexUtils.isHexString(s);
    }

    static boolean isHex(String s) {
        return isHexString(s);
    }

    static String encodeLength(int length) {
        return HexUtils.encodeLength(length);
    }

    static String lengthToHex(int length) {
        return encodeLength(length);
    }

    static String toHex(int length) {
        return encodeLength(length);
    }

    static String asciiToHex(String s) {
        // String.getBytes() uses the platform's default charset, so non-ASCII text may encode
        // differently on different devices.
        return s == null ? null : toHexString(s.getBytes());
    }

    static String stringToHex(String s) {
        return asciiToHex(s);
    }

    static String valueHex(Object value) {
        return HexUtils.valueHex(value);
    }

    static String toHex(int value, Class<Integer> type) {
        // The type argument only selects this overload; the int is boxed and passed to valueHex.
        return valueHex(value);
    }

    static String encodeValue(Object value, Class<?> type) {
        // Returns null when value is not an instance of type, and also when value is null, since
        // isInstance is false for null.
        return type.isInstance(value) ? valueHex(value) : null;
    }

    static String toHexString(Object value, Class<byte[]> type) {
        return type.isInstance(value) ? valueHex(value) : null;
    }

    /** tag + length + value, or null when the value's type cannot be encoded. */
    static String encode(Object value, String tag) {
        return HexUtils.toTlv(value, tag);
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
        // A TLV parse is tried first. Only a string that is not well-formed TLV falls through to
        // reading bare tags.
        List<Parser.TLV> list = Parser.parseList(hex);
        if (list != null) {
            for (Parser.TLV tlv : list) {
                tags.add(tlv.tag);
            }
            return tags;
        }
        // a run of tags without lengths and values
        return HexUtils.parseTags(hex);
    }

    static String buildEncryptionSettingsTlv(Object method, Object keySource, Object padding, Object macLength) {
        return HexUtils.encryptionSettingsTlv(method, keySource, padding, macLength);
    }

    static String buildWorkingKeyTlv(Object workingKey, Object kcv) {
        return HexUtils.workingKeyTlv(workingKey, kcv);
    }

    /**
     * The amount TLVs. Amounts are decimal strings such as "10.00", sent as 12 BCD digits in
     * minor units of the currency exponent (2 when none is given). On null, error[0] says why:
     * 1 cashback with a transaction type other than CASHBACK, 2 no currencyCode, 3 no
     * transactionType, 4 an exponent that is not a number, 5 an exponent outside 0 to 3.
     */
    static String buildAmountTlv(Object amount, Object cashbackAmount, Object currencyCode,
                                 Object transactionType, int[] error, Object currencyExponent) {
        // Checked before the null checks, so a cashback with a null transaction type reports 1,
        // not 3. error must have at least one element whenever a check can fail.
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
        // This default applies when no exponent is given. A given "3" parses to 3, "x" stops with
        // error 4, and "4" stops with error 5.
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
        // Failures from here on return null without setting error[0]. One example is an amount of
        // "10.005" with exponent 2, whose minor units are not a whole number.
        try {
            String tlv = "";
            if (amount != null) {
                // Amount and cashback are optional, and each is encoded only when given.
                tlv += encode(minorUnits(amount, exponent), AMOUNT_TAG);
            }
            if (cashbackAmount != null) {
                tlv += encode(minorUnits(cashbackAmount, exponent), CASHBACK_AMOUNT_TAG);
            }
            String code = valueHex(currencyCode);
            String type = valueHex(transactionType);
            // If either the currency code or the transaction type cannot be encoded, the whole
            // result is null.
            if (code == null || type == null) {
                return null;
            }
            // The length is a byte count, hex digits over two, so a four-digit value such as
            // "0840" is 2 bytes.
            tlv += CURRENCY_CODE_TAG + encodeLength(code.length() / 2) + code;
            tlv += TRANSACTION_TYPE_TAG + encodeLength(type.length() / 2) + type;
            // The exponent actually used, default or given, always ends the string.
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
        // For example, "10.00" with exponent 2 moves to 1000, then pads to "000000001000".
        // toBigIntegerExact throws when a fraction remains, and a non-numeric amount makes
        // BigDecimal throw.
        String digits = new BigDecimal(amount.toString()).movePointRight(exponent).toBigIntegerExact().toString();
        // Pads only: a value of more than 12 digits is returned whole, not cut.
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        return digits;
    }

    /** A CAPK table must name its location as a hex index. */
    static boolean isValidCapkInput(Hashtable<String, String> table) {
        return HexUtils.isValidCapkInput(table);
    }

    /** RID, index, modulus and exponent are given, and every part that is given is hex. */
    static boolean isValidCapk(Response2 capk) {
        return capk != null && HexUtils.isValidCapk(capk.rid, capk.index, capk.modulus, capk.exponent,
                capk.checksum, capk.location, capk.size);
    }

    /** SHA-1 over RID, index, modulus and exponent, the way a CAPK's checksum is made. */
    static String calculateCapkChecksum(Response2 capk) {
        // The hex parts are joined in the order RID, index, modulus, exponent before hashing.
        // Checksum, location and size are not part of the hash.
        return HexUtils.sha1Hex(fromHexString(capk.rid + capk.index + capk.modulus + capk.exponent));
    }
}
