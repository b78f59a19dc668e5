/*
 * Sends smart-card commands for an eID card and turns the replies into results: file selection and
 * reads, PIN checks and changes, random bytes, hashing, symmetric and asymmetric cryptography, and
 * a capability record. Each command method builds bytes into an ApduCommand tagged with the shared
 * handle and sends them through the inherited reader. It treats a non-zero transport return as the
 * error and any status word other than 0x9000 as 0xE0100000 OR'd with that status, and it stores
 * the outcome in the inherited lastError as well as returning it. Multi-step operations call other
 * methods of this class in a fixed order: readBinary selects the file before reading in chunks,
 * hash feeds sendHashChunk one piece at a time, and symmetricCryptWithAlg calls symmetricCrypt as
 * first, middle and last blocks. Five lazily built static tables turn the Constants enum values
 * into small case numbers that the switches test.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Most commands first preset lastError to a generic failure code, so any early exit that returns
 * lastError without setting it reports that preset rather than zero.
 */
public final class EidCardCommands extends CardOperation {
    /**
     * These tables are indexed by enum ordinal and filled on first use by the matching build
     * method, then reused. A constant that has no entry reads as 0 and so falls into the default
     * branch of every switch that uses the table.
     */
    private static int[] asymAlgOrdinals = null;
    private static int[] hashAlgOrdinals = null;
    private static int[] symAlgOrdinals = null;
    private static int[] endOrderOrdinals = null;
    private static int[] symModeOrdinals = null;

    /**
     * Fills the inherited limits and sizes used by the other methods. They are instance fields, so
     * each new EidCardCommands starts with these values.
     */
    public EidCardCommands() {
        // PIN length bounds reported by getPinLimits
        this.lowerLimit = 4L;
        this.upperLimit = 12L;
        // limitB, limitC and limitD are only read through the inherited checkLimitB, checkLimitC
        // and checkLimitD calls, for example checkLimitC(keyId) before asymmetric commands.
        this.limitB = 32767L;
        this.limitC = 65535L;
        this.limitD = 5L;
        // retryCount is passed as the width argument of ByteUtils2.toByteList when length fields
        // are encoded, the same way toByteList(keyId, 2) yields two bytes, so a value of 1 gives a
        // one-byte length field.
        this.retryCount = 1;
        // Every ApduCommand in this class is created with this handle.
        this.handle = 4096L;
        // fileIndex caps how many bytes one read command asks for in readBinary. With 240, a
        // 500-byte read goes out as requests of 240, 240 and 20 bytes.
        this.fileIndex = 240;
    }

    /**
     * Sends one hash command with class byte 0x80, instruction 0xC4, P1 built from chunkFlag and
     * P2 = algId, and copies any reply data into output. The body uses tag 0xC0 with a two-byte
     * key id and tag 0xC1 with the data. Mode 0x80 is key plus data, mode 0x00 is data only and
     * mode 0x40 is key only.
     */
    private long sendHashChunk(byte mode, byte chunkFlag, byte algId, int keyId, byte[] data, ByteResult output) {
        // With mode 0x80 and chunkFlag 1, combinedFlag is 0x81. With mode 0 the mode bits add
        // nothing, so P1 equals the chunk flag.
        byte combinedFlag = (byte) (mode | chunkFlag);
        ArrayList<Byte> body = new ArrayList<>();
        Byte keyIdTag = (byte) -64;
        byte lc = 4;
        Byte dataTag = (byte) -63;
        Byte keyIdLen = (byte) 2;
        // In keyed mode, chunk flags 0 and 2 send only the data TLV with the bare flag as P1.
        // Flags 1 and 3 also carry the key TLV and set the 0x80 bit in P1.
        if (mode == -128) {
            if (chunkFlag != 3 && chunkFlag != 1) {
                // lc is a single byte, and hash only passes pieces of at most 64 bytes, so 2 + 64
                // + 4 = 70 still fits.
                lc = (byte) (2 + data.length);
                body.add(dataTag);
                body.add(Byte.valueOf((byte) data.length));
                body.addAll(ByteUtils2.toByteListCopy(data));
            } else {
                // first or last chunk of a keyed hash also carries the key id
                lc = (byte) (2 + data.length + 4);
                body.add(keyIdTag);
                body.add(keyIdLen);
                body.addAll(ByteUtils2.toByteList(keyId, 2));
                body.add(dataTag);
                body.add(Byte.valueOf((byte) data.length));
                body.addAll(ByteUtils2.toByteListCopy(data));
                chunkFlag = combinedFlag;
            }
        } else if (mode == 0) {
            lc = (byte) (2 + data.length);
            body.add(dataTag);
            body.add(Byte.valueOf((byte) data.length));
            body.addAll(ByteUtils2.toByteListCopy(data));
            chunkFlag = combinedFlag;
        } else if (mode == 64) {
            body.add(keyIdTag);
            body.add(keyIdLen);
            body.addAll(ByteUtils2.toByteList(keyId, 2));
            chunkFlag = combinedFlag;
        } else {
            chunkFlag = combinedFlag;
            // Any other mode value sends no body and lc 0, with P1 set to the combined flag.
            lc = 0;
        }
        byte[] lcBytes = new byte[]{lc};
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        ByteResult byteResult = new ByteResult();
        ByteResult byteResult2 = new ByteResult();
        apduCommand.setHeader((byte) -128, (byte) -60, chunkFlag, algId, lcBytes, body);
        long ret = this.reader.SendApdu(apduCommand.toBytes(), byteResult, byteResult2);

        if (ret != 0) {
            this.lastError = ret;
            return this.lastError;
        }
        // status word 0x9000 means success
        int result = ByteUtils2.toIntBigEndian(byteResult2.arrData);
        // 36864 is 0x9000. Any other status is kept in the low 16 bits of the error. For example,
        // status 0x6A82 becomes 0xE0106A82.
        if (result != 36864) {
            this.lastError = 0xe0100000L | result;
            return this.lastError;
        }
        if (byteResult.arrData != null && byteResult.arrData.length > 0) {
            // The output array is only allocated when it is still null. Later replies are copied
            // into the same array from index 0, so after a multi-piece hash it holds the last
            // piece's reply, and it keeps the length of the first allocation.
            if (output.arrData == null) {
                output.arrData = new byte[byteResult.arrData.length];
            }
            System.arraycopy(byteResult.arrData, 0, output.arrData, 0, byteResult.arrData.length);
        }
        return 0;
    }

    // selectMode 0 selects by file id, 4 selects by name
    private long transmitData(byte selectMode, int fileId, ArrayList<Byte> data) {
        // This single-element list becomes the length field of the select command.
        ArrayList<Byte> arrayList = new ArrayList<>();
        // Unlike sendHashChunk, this helper checks for a missing reader before building anything.
        if (this.reader == null) {
            lastError = 3759341593L;
            return 3759341593L;
        }

        byte fourByte = 2;
        ArrayList<Byte> body;
        // Mode 0 sends the two-byte file id with length 2. Mode 4 sends a copy of the given bytes
        // with their count as the length. Any other mode returns the parameter error code without
        // touching lastError.
        if (selectMode != 0) {
            if (selectMode != 4) {
                return 3759144965L;
            }
            fourByte = (byte) data.size();
            body = new ArrayList<>(data);
        } else {
            body = ByteUtils2.toByteList(fileId, 2);
        }

        arrayList.add(Byte.valueOf(fourByte));
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        // The command is class 0x00, instruction 0xA4, P1 = selectMode, P2 = 0, and the reply data
        // is discarded. Only the status word matters.
        apduCommand.setHeader((byte) 0, (byte) -92, selectMode, (byte) 0, arrayList, body);
        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();

        long ret = reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            lastError = ret;
            return lastError;
        }

        int result = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (result != 36864) {
            lastError = 0xe0100000L | result;
            return lastError;
        }

        return 0L;
    }

    /**
     * Fixed case numbers: RSA1024 = 1, RSA1280 = 2, RSA2048 = 3, SM2_1 = 4, SM2_2 = 5, SM2_3 = 6.
     * Each store sits in its own try so that a constant missing at run time (NoSuchFieldError)
     * leaves only its own slot at 0.
     */
    private static int[] buildAsymAlgOrdinals() {
        if (asymAlgOrdinals != null) {
            return asymAlgOrdinals;
        }
        int[] iArr = new int[Constants.TEID_ASYMMERTIC_ALG.values().length];

        try {
            iArr[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_1.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_2.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_3.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }

        asymAlgOrdinals = iArr;
        return iArr;
    }

    /**
     * Case numbers: SM3 = 1, SHA1 = 2, SHA256 = 3, MD5 = 4. The switch in hash maps 1 to card id
     * 3, 2 to 1 and 3 to 2, and has no case for 4, so an MD5 request is rejected there.
     */
    private static int[] buildHashAlgOrdinals() {
        if (hashAlgOrdinals != null) {
            return hashAlgOrdinals;
        }
        int[] iArr = new int[Constants.TEID_HASH_ALG.values().length];

        try {
            iArr[Constants.TEID_HASH_ALG.TEID_ALG_MD5.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_HASH_ALG.TEID_ALG_SHA1.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_HASH_ALG.TEID_ALG_SHA256.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_HASH_ALG.TEID_ALG_SM3.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }

        hashAlgOrdinals = iArr;
        return iArr;
    }

    /**
     * Case numbers: SM1 = 1, SMS4 = 2, DES = 3, TDES = 4, TDES_192 = 5, AES = 6, SM1_16 = 7, SSF33
     * = 8, 0XFF = 9. None of the symmetric switches in this class accepts 2, and only
     * symmetricEncrypt accepts 9.
     */
    private static int[] buildSymAlgOrdinals() {
        if (symAlgOrdinals != null) {
            return symAlgOrdinals;
        }
        int[] iArr = new int[Constants.TEID_SYMMERTIC_ALG.values().length];

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF.ordinal()] = 9;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_AES.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_DES.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SM1.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SM1_16.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SMS4.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_SSF33.ordinal()] = 8;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_TDES.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_ALG.TEID_ALG_TDES_192.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }

        symAlgOrdinals = iArr;
        return iArr;
    }

    /**
     * SMALL_ORDER maps to 1 and BIG_ORDER to 2. symmetricEncrypt turns these into P2 bit values
     * 0x00 and 0x10.
     */
    private static int[] buildEndOrderOrdinals() {
        if (endOrderOrdinals != null) {
            return endOrderOrdinals;
        }
        int[] iArr = new int[Constants.TEID_END_ORDER.values().length];

        try {
            iArr[Constants.TEID_END_ORDER.TEID_BIG_ORDER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_END_ORDER.TEID_SMALL_ORDER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }

        endOrderOrdinals = iArr;
        return iArr;
    }

    /**
     * ECB = 1, CBC = 2, CFB = 3, OFB = 4. symmetricCrypt and symmetricCryptWithAlg accept only 1
     * and 2 and return the parameter error for the others.
     */
    private static int[] buildSymModeOrdinals() {
        if (symModeOrdinals != null) {
            return symModeOrdinals;
        }
        int[] iArr = new int[Constants.TEID_SYMMERTIC_MODE.values().length];

        try {
            iArr[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_CBC.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_CFB.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_ECB.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }

        try {
            iArr[Constants.TEID_SYMMERTIC_MODE.TEID_MODE_OFB.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }

        symModeOrdinals = iArr;
        return iArr;
    }

    @Override
    public final long getInfo() {
        return setPrivilege(true);
    }

    @Override
    public final long selectFile(int fileId) {
        return transmitData((byte) 0, fileId, new ArrayList<Byte>());
    }

    @Override
    public final long readBinary(int fileId, int offset, int length, ArrayList<Byte> arrayList) {
        int totalReadLen = 0;
        if (this.reader == null) {
            lastError = 3759341593L;
            return 3759341593L;
        }
        // If checkLimitB(0) fails, the method returns its own code without changing lastError.
        if (!checkLimitB(0L)) {
            return 3759144990L;
        }
        long l = selectFile(fileId);
        if (l != 0) {
            return l;
        }
        if (length == 0) {
            return transmitData((byte) fileId, 0, arrayList);
        }
        // Each pass asks for min(fileIndex, length) bytes. P1 and P2 carry the running offset as
        // high and low bytes, so the second 240-byte read goes out with P1 0x00 and P2 0xF0.
        while (length > 0) {
            byte[] readLen = new byte[1];
            // The requested count is held as a signed byte, so 240 is stored as -16. The & 255
            // below turns it back into 240 before it is counted.
            readLen[0] = (fileIndex < length) ? (byte) fileIndex : (byte) length;

            ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
            ByteResult byteResult = new ByteResult();
            ByteResult byteResult2 = new ByteResult();

            apduCommand.setHeader((byte) 0, (byte) -80, (byte) (totalReadLen >> 8), (byte) totalReadLen, readLen);
            long ret = reader.SendApdu(apduCommand.toBytes(), byteResult, byteResult2);
            if (ret != 0) {
                lastError = ret;
                return lastError;
            }

            int respCode = ByteUtils2.toIntBigEndian(byteResult2.arrData);
            if (respCode != 36864) {
                lastError = 0xe0100000L | respCode;
                return lastError;
            }
            if (byteResult.arrData != null) {
                for (int i = 0; i < byteResult.arrData.length; i++) {
                    arrayList.add(byteResult.arrData[i]);
                }
                // The offset and the remaining count advance by the number of bytes requested, not
                // by the length of the reply that was appended.
                totalReadLen += (readLen[0] & 255);
                length -= (readLen[0] & 255);
            }
        }
        return 0L;
    }

    @Override
    public final long initSymmetric(int keyIndex, Constants.TEID_SYMMERTIC_ALG alg, ArrayList<Byte> arrayList) {
        if (this.reader == null) {
            lastError = 3759341593L;
            return 3759341593L;
        }
        // This preset is also the return value when the card answers 0x9000 with no data, because
        // that branch returns lastError without changing it.
        lastError = 3759144961L;
        if (arrayList == null || alg == null) {
            lastError = 3759144965L;
            return lastError;
        }
        if (arrayList.size() > 0) {
            arrayList.clear();
        }
        // Only the low three bits of keyIndex reach the limit check, so indexes 1 and 9 are
        // checked alike.
        if (!checkLimitD(keyIndex & 7)) {
            return lastError;
        }
        int algOrdinal = buildSymAlgOrdinals()[alg.ordinal()];
        int keyLen = 16;
        byte algId = 1;

        // Card ids and key lengths: SM1 and SM1_16 give 1 with 16 bytes, DES gives 4 with 8, TDES
        // gives 5 with 16, TDES_192 gives 6 with 24, AES gives 7 with 16 and SSF33 gives 2 with
        // 16. SMS4 and 0XFF fall to the unsupported-algorithm error.
        switch (algOrdinal) {
            case 1:
            case 7:
                algId = (byte) 1;
                break;
            case 3:
                keyLen = 8;
                algId = (byte) 4;
                break;
            case 4:
                algId = (byte) 5;
                break;
            case 5:
                keyLen = 24;
                algId = (byte) 6;
                break;
            case 6:
                algId = (byte) 7;
                break;
            case 8:
                algId = (byte) 2;
                break;
            default:
                this.lastError = 3759144967L;
                return this.lastError;
        }

        // P2 is (keyIndex - 1) & 7, so keyIndex 1 gives 0, keyIndex 8 gives 7, and keyIndex 9
        // wraps back to 0.
        byte pkg = (byte) (keyIndex - 1 & 7 | 0);
        ArrayList<Byte> allByteData = new ArrayList<>();
        allByteData.add(Byte.valueOf((byte) -128));
        allByteData.add(Byte.valueOf((byte) -40));
        allByteData.add(Byte.valueOf(algId));
        allByteData.add(Byte.valueOf(pkg));
        // The expected reply length is the key length plus 2. For DES that is 8 + 2 = 10 bytes,
        // and 8 bytes remain once the first two are dropped.
        allByteData.add(Byte.valueOf((byte) (keyLen + 2)));

        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        apduCommand.setRaw(allByteData);
        ByteResult byteResult = new ByteResult();
        ByteResult sw = new ByteResult();
        long ret = reader.SendApdu(apduCommand.toBytes(), byteResult, sw);
        if (ret != 0) {
            lastError = ret;
            return lastError;
        }

        int swCode = ByteUtils2.toIntBigEndian(sw.arrData);
        if (swCode != 36864) {
            lastError = 0xe0100000L | swCode;
            return lastError;
        }

        if (byteResult.arrData == null) {
            return lastError;
        }
        // the first two response bytes are skipped
        byte[] keyData = Arrays.copyOfRange(byteResult.arrData, 2, byteResult.arrData.length);
        for (int i = 0; i < keyData.length; i++) {
            arrayList.add(Byte.valueOf(keyData[i]));
        }
        return 0L;
    }

    @Override
    public final long encryptSymmetric(int keyIndex, Constants.TEID_SYMMERTIC_MODE mode, ArrayList<Byte> iv,
            Constants.TEID_SYMMERTIC_ALG alg, ArrayList<Byte> input, ArrayList<Byte> output) {
        // Encrypts by delegating to symmetricCryptWithAlg with encrypt set to true. That method
        // turns keyIndex into keyId = keyIndex - 1 and splits the input into blocks.
        return symmetricCryptWithAlg(true, alg, keyIndex, mode, iv, input, output);
    }

    @Override
    public final long getRandom(int count, ArrayList<Byte> dataList) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }

        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        byte[] command = new byte[5];
        command[1] = -124;
        command[4] = 8;
        // Only the low byte of count is sent. A count of 256 therefore goes out as 0.
        command[4] = (byte) count;

        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();
        apduCommand.setRaw(command);

        long ret = this.reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            this.lastError = ret;
            return this.lastError;
        }

        int sw = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (sw != 36864) {
            this.lastError = 0xe0100000L | sw;
            return this.lastError;
        }

        for (int i = 0; i < resultHex.arrData.length; i++) {
            dataList.add(Byte.valueOf(resultHex.arrData[i]));
        }
        this.lastError = 0;
        return this.lastError;
    }

    @Override
    public final long asymmetricEncrypt(Constants.TEID_ASYMMERTIC_ALG alg, int keyId, ArrayList<Byte> input,
            ArrayList<Byte> output) {
        long ret;
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        if (!checkLimitC(keyId)) {
            return this.lastError;
        }

        ArrayList<Byte> dataList = new ArrayList<>();
        byte[] headers = new byte[4];

        // RSA cases use instruction 0x46 with P1 0xC0 and P2 0, 1 or 2 for 128, 160 or 256 input
        // bytes. SM2 cases use instruction 0x4C, with P2 0 for a fixed 96 bytes and P2 1 for any
        // size up to 65535.
        switch (buildAsymAlgOrdinals()[alg.ordinal()]) {
            case 1:
                if (input.size() != 128) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 70;
                headers[2] = -64;
                headers[3] = 0;
                dataList.add(Byte.valueOf((byte) -64));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -127));
                dataList.add(Byte.valueOf((byte) -128));
                break;
            case 2:
                if (input.size() != 160) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 70;
                headers[2] = -64;
                headers[3] = 1;
                dataList.add(Byte.valueOf((byte) -64));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -127));
                dataList.add(Byte.valueOf((byte) -96));
                break;
            case 3:
                if (input.size() != 256) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 70;
                headers[2] = -64;
                headers[3] = 2;
                dataList.add(Byte.valueOf((byte) -64));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -126));
                dataList.add(Byte.valueOf((byte) 1));
                dataList.add(Byte.valueOf((byte) 0));
                break;
            case 4:
                if (input.size() != 96) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 76;
                headers[2] = 0;
                headers[3] = 0;
                dataList.add(Byte.valueOf((byte) -64));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -126));
                dataList.add(Byte.valueOf((byte) 0));
                dataList.add(Byte.valueOf((byte) 96));
                break;
            case 5:
                if (input.size() > 65535) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 76;
                headers[2] = 0;
                headers[3] = 1;
                dataList.add(Byte.valueOf((byte) -64));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -126));
                // For the variable-size case, the two bytes after 0xC1 0x82 carry the input size
                // big-endian. For example, 300 bytes give 0x01 0x2C.
                dataList.add(Byte.valueOf((byte) ((input.size() >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) input.size()));
                break;
            case 6:
                break;
            default:
                this.lastError = 3759144967L;
                return this.lastError;
        }

        dataList.addAll(input);
        // The length field is dataList.size() encoded in retryCount bytes. It counts the prefix as
        // well as the input.
        apduCommand.setApdu(headers, ByteUtils2.toByteList(dataList.size(), this.retryCount), dataList);
        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();

        ret = reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            lastError = ret;
            return lastError;
        }

        int result = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (result != 36864) {
            lastError = 0xe0100000L | result;
            return lastError;
        }

        if (resultHex.arrData != null) {
            for (int i = 0; i < resultHex.arrData.length; i++) {
                output.add(Byte.valueOf(resultHex.arrData[i]));
            }
        }

        this.lastError = 0L;
        return this.lastError;
    }

    @Override
    public final long hash(Constants.TEID_HASH_ALG alg, int keyId, ArrayList<Byte> arrayList, ByteResult output) {
        byte[] bytes;
        int size;
        byte mode;
        int algId;

        if (output == null) {
            return 3759144965L;
        }

        if (arrayList != null) {
            bytes = ByteUtils2.toByteArray(arrayList);
            size = arrayList.size();
        } else {
            bytes = null;
            size = 0;
        }

        if (keyId != 0 && size > 0) {
            mode = (byte) -128;
        } else if (keyId != 0 && size == 0) {
            mode = (byte) 64;
        } else if (keyId == 0 && size > 0) {
            mode = (byte) 0;
        } else {
            return 3759144965L;
        }

        // Only the SM3, SHA1 and SHA256 case numbers are mapped, to card ids 3, 1 and 2. Any other
        // algorithm returns the unsupported-algorithm code.
        switch (buildHashAlgOrdinals()[alg.ordinal()]) {
            case 1:
                algId = 3;
                break;
            case 2:
                algId = 1;
                break;
            case 3:
                algId = 2;
                break;
            default:
                return 3759144967L;
        }

        if (mode != -128 && mode != 0) {
            // Key-only mode passes a null data array. sendHashChunk never reads the data in mode
            // 0x40.
            return sendHashChunk(mode, (byte) 1, (byte) algId, keyId, bytes, output);
        }
        if (arrayList.size() == 0) {
            return 3759144965L;
        }
        if (arrayList.size() <= 64) {
            return sendHashChunk(mode, (byte) 1, (byte) algId, keyId, ByteUtils2.toByteArray(arrayList), output);
        }
        // longer input goes in 64-byte chunks: 0 = first, 2 = middle, 3 = last
        int chunkLen;
        // Example with 150 bytes: 64 bytes with flag 0, then 64 with flag 2, then 22 with flag 3.
        // With 65 bytes there is no middle piece, only 64 with flag 0 and then 1 with flag 3.
        for (int remaining = arrayList.size(); remaining > 0; remaining -= chunkLen) {
            byte chunkFlag;
            if (64 < remaining) {
                chunkFlag = 2;
                chunkLen = 64;
            } else {
                chunkLen = remaining;
                chunkFlag = 3;
            }
            // This override must come after the size-based choice, so the first piece is flagged 0
            // even though more than 64 bytes remain.
            if (remaining == arrayList.size()) {
                chunkFlag = 0;
            }

            byte[] chunk = new byte[chunkLen];
            Arrays.fill(chunk, (byte) 0);
            // Each piece is taken from offset size - remaining. For the second of the 150-byte
            // example that is 150 - 86 = 64.
            System.arraycopy(bytes, arrayList.size() - remaining, chunk, 0, chunkLen);

            long ret = sendHashChunk(mode, chunkFlag, (byte) algId, keyId, chunk, output);
            if (ret != 0) {
                return ret;
            }
        }
        return 0L;
    }

    @Override
    public final long getAbility(UaiInfo.ABILITY_INFO info) {
        ArrayList<Byte> dataList = new ArrayList<>();
        long ret = readBinary(16384, 0, 64, dataList);
        if (ret != 0) {
            return ret;
        }

        byte[] byteData = ByteUtils2.toByteArray(dataList);
        byte[] tmpData = new byte[1];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 16, tmpData, 0, 1);
        // Single-byte fields are widened as signed values, so a byte of 0x80 becomes -128.
        info.shDllVer = (short) tmpData[0];

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 19, tmpData, 0, 2);
        // Two-byte version fields go through toReversedByteList before the big-endian decode. The
        // item counts at offsets 0-5 are decoded directly.
        info.shChipVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(tmpData, 2)));

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 21, tmpData, 0, 2);
        info.shJavaVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(tmpData, 2)));

        tmpData = new byte[1];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 23, tmpData, 0, 1);
        info.shOfflineFlag = (short) tmpData[0];

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 17, tmpData, 0, 2);
        info.shCosVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(tmpData, 2)));

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 0, tmpData, 0, 2);
        info.symmetricItems = ByteUtils2.toIntBigEndian(tmpData);

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 2, tmpData, 0, 2);
        info.asymmetricItems = ByteUtils2.toIntBigEndian(tmpData);

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 4, tmpData, 0, 2);
        info.hashItems = ByteUtils2.toIntBigEndian(tmpData);

        tmpData = new byte[2];
        Arrays.fill(tmpData, (byte) 0);
        System.arraycopy(byteData, 24, tmpData, 0, 2);
        info.shFileSystemVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(tmpData, 2)));

        // The caller's issuerOrg, idCarrier and reserved arrays must already exist with at least
        // 2, 8 and 38 elements, because they are filled in place.
        System.arraycopy(byteData, 6, info.issuerOrg, 0, 2);
        System.arraycopy(byteData, 8, info.idCarrier, 0, 8);
        System.arraycopy(byteData, 26, info.reserved, 0, 38);
        return 0L;
    }

    @Override
    public final long getPinLimits(UaiInfo.PinMinMaxLen len) {
        // Reports the constructor's bounds, 4 and 12, without talking to the card.
        len.ulMin = lowerLimit;
        len.ulMax = upperLimit;
        lastError = 0L;
        return 0L;
    }

    @Override
    public final long verifyPin(String instruction, UaiInfo.PinResult pinResult) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return this.lastError;
        }
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        String pinCopy = new String(instruction);

        // The result is reset before any check, so an early failure does not leave values from an
        // earlier call.
        if (pinResult != null) {
            pinResult.bIsLock = false;
            pinResult.iRetryNum = 0;
        }

        // The length check uses the string length, before padding. If it fails, the preset generic
        // code is returned.
        if (!isInRange((long) instruction.length())) {
            return this.lastError;
        }

        String hexStr = pinCopy.length() % 2 == 1 ? pinCopy + "F" : pinCopy;
        byte[] byteData = ByteUtils2.hexToBytes(hexStr);

        if (byteData.length == 0) {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        apduCommand.setHeader((byte) 0, (byte) 32, (byte) 0, (byte) 0, new byte[]{(byte) byteData.length}, byteData);
        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();

        long ret = reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            lastError = ret;
            return lastError;
        }

        int sw = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (sw != 36864) {
            // 0x6983: PIN blocked; 0x63Cx: x retries left
            if (pinResult != null) {
                // 27011 is 0x6983. The mask 0xFFF0 compared with 0x63C0 picks out 0x63Cx, whose
                // low nibble is the retry count. A count of 0 also marks the PIN locked.
                if ((sw & 65535) == 27011) {
                    pinResult.bIsLock = true;
                } else if ((sw & 65520) == 25536) {
                    pinResult.iRetryNum = sw & 15;
                    if (pinResult.iRetryNum == 0) {
                        pinResult.bIsLock = true;
                    }
                }
            }
            lastError = 0xe0100000L | sw;
            return lastError;
        }

        lastError = 0L;
        return lastError;
    }

    @Override
    public final long changePin(String curPin, String newPin, UaiInfo.PinResult pinResult) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return this.lastError;
        }
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        if (!isInRange((long) curPin.length()) || !isInRange((long) newPin.length())) {
            return this.lastError;
        }

        if (pinResult != null) {
            pinResult.bIsLock = false;
            pinResult.iRetryNum = 0;
        }

        String curPinCopy = new String(curPin);
        String newPinCopy = new String(newPin);
        if (curPinCopy.length() % 2 == 1) {
            curPinCopy = curPinCopy + "F";
        }
        if (newPinCopy.length() % 2 == 1) {
            newPinCopy = newPinCopy + "F";
        }

        byte[] oldByteData = ByteUtils2.hexToBytes(curPinCopy);
        byte[] newByteData = ByteUtils2.hexToBytes(newPinCopy);
        // An empty byte array from either conversion is rejected with the parameter error before
        // anything is sent.
        if (oldByteData.length == 0 || newByteData.length == 0) {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        byte[] p1p2 = new byte[0];
        // old PIN, 0xFF separator, new PIN
        ArrayList<Byte> allByteData = ByteUtils2.toByteListCopy(oldByteData);
        allByteData.add(Byte.valueOf((byte) -1));
        allByteData.addAll(ByteUtils2.toByteListCopy(newByteData));

        apduCommand.setHeader((byte) -128, (byte) 94, (byte) 1, (byte) 0, p1p2, allByteData);
        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();

        long ret = this.reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            this.lastError = ret;
            return this.lastError;
        }

        int sw = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (sw != 36864) {
            if (pinResult != null) {
                // The same 0x6983 and 0x63Cx handling as in verifyPin fills pinResult on failure.
                if ((sw & 65535) == 27011) {
                    pinResult.bIsLock = true;
                } else if ((sw & 65520) == 25536) {
                    pinResult.iRetryNum = sw & 15;
                    if (pinResult.iRetryNum == 0) {
                        pinResult.bIsLock = true;
                    }
                }
            }
            this.lastError = 0xe0100000L | sw;
            return this.lastError;
        }
        this.lastError = 0L;
        return this.lastError;
    }

    @Override
    public final long symmetricEncrypt(ArrayList<Byte> keyData, Constants.TEID_SYMMERTIC_ALG symAlg, int keyId,
            Constants.TEID_END_ORDER endOrder, UaiInfo.IntResult intResult, Constants.TEID_ASYMMERTIC_ALG asymAlg) {
        long ret;
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        ArrayList<Byte> dataList = new ArrayList<>();
        // Only a non-zero keyId takes the asymmetric path, and only then is checkLimitC applied.
        boolean bIsPubkey = keyId != 0;

        if (bIsPubkey && !checkLimitC(keyId)) {
            return this.lastError;
        }

        int keyLen;
        byte algId;
        // Same ids and lengths as initSymmetric, plus 0XFF with key length 0 and card id 0xFF.
        // SMS4 is still rejected.
        switch (buildSymAlgOrdinals()[symAlg.ordinal()]) {
            case 1:
            case 7:
                keyLen = 16;
                algId = (byte) 1;
                break;
            case 3:
                keyLen = 8;
                algId = (byte) 4;
                break;
            case 4:
                keyLen = 16;
                algId = (byte) 5;
                break;
            case 5:
                keyLen = 24;
                algId = (byte) 6;
                break;
            case 6:
                keyLen = 16;
                algId = (byte) 7;
                break;
            case 8:
                keyLen = 16;
                algId = (byte) 2;
                break;
            case 9:
                keyLen = 0;
                algId = (byte) -1;
                break;
            default:
                this.lastError = 3759144967L;
                return this.lastError;
        }

        // P2 is built from bits: 0x80 for the asymmetric path, then 0x00 for RSA1024, 0x60 for
        // RSA2048 or 0x20 for SM2_1 and SM2_2. RSA1280 and SM2_3 are rejected.
        byte p2Flags = (byte) ((bIsPubkey ? -128 : 0) | 0);
        if (bIsPubkey) {
            switch (buildAsymAlgOrdinals()[asymAlg.ordinal()]) {
                case 1:
                    p2Flags = (byte) (p2Flags | 0);
                    break;
                case 3:
                    p2Flags = (byte) (p2Flags | 96);
                    break;
                case 4:
                case 5:
                    p2Flags = (byte) (p2Flags | 32);
                    break;
                default:
                    this.lastError = 3759144967L;
                    return this.lastError;
            }
        }

        if (endOrder == null) {
            this.lastError = 3759144965L;
            return this.lastError;
        }
        // Small order adds 0x00 and big order adds 0x10. For example, SM1 under RSA2048 with big
        // order gives 0x80 | 0x60 | 0x10 | 0x01 = 0xF1.
        int endOrdinal = buildEndOrderOrdinals()[endOrder.ordinal()];
        if (endOrdinal == 1) {
            p2Flags = (byte) (p2Flags | 0);
        } else {
            if (endOrdinal != 2) {
                this.lastError = 3759144965L;
                return this.lastError;
            }
            p2Flags = (byte) (p2Flags | 16);
        }

        // The low bits are 1 for ordinary algorithms. For 0XFF they come from the caller's
        // intResult.iResult & 7, so intResult is read here and must not be null.
        if (buildSymAlgOrdinals()[symAlg.ordinal()] != 9) {
            p2Flags = (byte) (p2Flags | 1);
        } else {
            p2Flags = (byte) (p2Flags | (intResult.iResult & 7));
        }

        byte fLa;
        if (bIsPubkey) {
            // The body starts with tag 0xC2, length 2 and the key id, then tag 0xC1 with a length
            // (0x81 0x80 for RSA1024, 0x82 0x01 0x00 for RSA2048, 0x82 plus two size bytes for
            // SM2), and then keyData. fLa is the value encoded as the command's length field.
            switch (buildAsymAlgOrdinals()[asymAlg.ordinal()]) {
                case 1:
                    fLa = (byte) -121;
                    dataList.add(Byte.valueOf((byte) -62));
                    dataList.add(Byte.valueOf((byte) 2));
                    dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                    dataList.add(Byte.valueOf((byte) keyId));
                    dataList.add(Byte.valueOf((byte) -63));
                    dataList.add(Byte.valueOf((byte) -127));
                    dataList.add(Byte.valueOf((byte) -128));
                    dataList.addAll(keyData);
                    break;
                case 3:
                    dataList.add(Byte.valueOf((byte) -62));
                    dataList.add(Byte.valueOf((byte) 2));
                    dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                    dataList.add(Byte.valueOf((byte) keyId));
                    dataList.add(Byte.valueOf((byte) -63));
                    dataList.add(Byte.valueOf((byte) -126));
                    dataList.add(Byte.valueOf((byte) 1));
                    dataList.add(Byte.valueOf((byte) 0));
                    dataList.addAll(keyData);
                    fLa = (byte) 8;
                    break;
                case 4:
                case 5:
                    fLa = (byte) (keyLen + 104);
                    dataList.add(Byte.valueOf((byte) -62));
                    dataList.add(Byte.valueOf((byte) 2));
                    dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                    dataList.add(Byte.valueOf((byte) keyId));
                    dataList.add(Byte.valueOf((byte) -63));
                    dataList.add(Byte.valueOf((byte) -126));
                    dataList.add(Byte.valueOf((byte) ((keyData.size() >> 8) & 255)));
                    dataList.add(Byte.valueOf((byte) keyData.size()));
                    dataList.addAll(keyData);
                    break;
                default:
                    this.lastError = 3759144967L;
                    return this.lastError;
            }
        } else {
            // The raw-key path requires keyData.size() to equal keyLen. An AES key of 16 bytes
            // goes out as C1 10 plus the key with fLa 18, and 0XFF requires an empty keyData and
            // sends no body.
            if (keyLen != keyData.size()) {
                this.lastError = 3759144966L;
                return this.lastError;
            }
            if (symAlg == Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
                fLa = 0;
            } else {
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) keyLen));
                fLa = (byte) (keyLen + 2);
                dataList.addAll(keyData);
            }
        }

        apduCommand.setHeader((byte) -128, (byte) 74, algId, p2Flags, ByteUtils2.toByteList(fLa, this.retryCount), dataList);
        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();

        ret = this.reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            this.lastError = ret;
            return this.lastError;
        }

        int result = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (result != 36864) {
            this.lastError = 0xe0100000L | result;
            return this.lastError;
        }

        // For ordinary algorithms the result is the little-endian value of the reply plus one, or
        // 1 when the reply has no data. For 0XFF it stays 0.
        intResult.iResult = 0;
        if (symAlg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
            if (resultHex.arrData != null) {
                intResult.iResult = ByteUtils2.toIntLittleEndian(resultHex.arrData);
            }
            intResult.iResult++;
        }
        this.lastError = 0L;
        return this.lastError;
    }

    @Override
    public final long getFlag(boolean flag) {
        return setPrivilege(false);
    }

    // step 0: single block, 1: first block, 2: middle block, 3: last block
    @Override
    public final long symmetricCrypt(boolean encrypt, int keyId, Constants.TEID_SYMMERTIC_MODE mode, int step,
            ArrayList<Byte> inputStream, ArrayList<Byte> output, ArrayList<Byte> iv) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        byte direction = encrypt ? (byte) 0 : (byte) -128;
        byte p2Flags;

        // The direction bit (0x00 encrypt, 0x80 decrypt) and 0x40 are set only for steps 0 and 1.
        // Continuation steps send P2 0, so the card must already hold the direction from the first
        // block.
        if (step == 0 || step == 1) {
            p2Flags = (byte) (direction | 64);
        } else if (step == 2 || step == 3) {
            p2Flags = (byte) 0;
        } else {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        int modeOrdinal = buildSymModeOrdinals()[mode.ordinal()];
        ArrayList<Byte> ivData;
        // ECB sends no IV. CBC adds bit 0x01 to the first command's P2 and sends iv as given. A
        // null or empty iv adds no bytes.
        if (modeOrdinal == 1) {
            ivData = null;
        } else if (modeOrdinal == 2) {
            if (step == 0 || step == 1) {
                p2Flags = (byte) (p2Flags | 1);
            }
            ivData = iv;
        } else {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        ArrayList<Byte> dataList = new ArrayList<>();
        if (step == 0 || step == 1) {
            dataList.add(Byte.valueOf((byte) 0));
            dataList.add(Byte.valueOf((byte) 0));
            dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
            dataList.add(Byte.valueOf((byte) keyId));
            if (ivData != null) {
                dataList.addAll(ivData);
            }
        } else if (step != 2 && step != 3) {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        dataList.addAll(inputStream);
        // Example: encrypt in CBC, step 1, keyId 2, with a 16-byte IV and 16 data bytes, gives P2
        // 0x41 and a 36-byte body 00 00 00 02 + IV + data.
        apduCommand.setHeader((byte) -128, (byte) -6, (byte) step, p2Flags, ByteUtils2.toByteList(dataList.size(), this.retryCount), dataList);
        ByteResult resultHex = new ByteResult();
        ByteResult resultIndex = new ByteResult();

        long ret = this.reader.SendApdu(apduCommand.toBytes(), resultHex, resultIndex);
        if (ret != 0) {
            this.lastError = ret;
            return this.lastError;
        }

        int result = ByteUtils2.toIntBigEndian(resultIndex.arrData);
        if (result != 36864) {
            this.lastError = 0xe0100000L | result;
            return this.lastError;
        }

        for (int i = 0; i < resultHex.arrData.length; i++) {
            output.add(Byte.valueOf(resultHex.arrData[i]));
        }
        this.lastError = 0L;
        return this.lastError;
    }

    @Override
    public final long symmetricCryptWithAlg(boolean encrypt, Constants.TEID_SYMMERTIC_ALG alg, int keyIndex,
            Constants.TEID_SYMMERTIC_MODE mode, ArrayList<Byte> iv, ArrayList<Byte> input, ArrayList<Byte> output) {
        ArrayList<Byte> chunkOutput = new ArrayList<>();
        this.lastError = 3759144961L;
        int algOrdinal = buildSymAlgOrdinals()[alg.ordinal()];
        int blockSize;
        // DES, TDES and TDES_192 use 8-byte blocks, and SM1, AES, SM1_16 and SSF33 use 16-byte
        // blocks. SMS4 and 0XFF are rejected here.
        if (algOrdinal == 3 || algOrdinal == 4 || algOrdinal == 5) {
            blockSize = 8;
        } else if (algOrdinal == 1 || algOrdinal == 6 || algOrdinal == 7 || algOrdinal == 8) {
            blockSize = 16;
        } else {
            this.lastError = 3759144967L;
            return this.lastError;
        }

        int modeOrdinal = buildSymModeOrdinals()[mode.ordinal()];
        if (modeOrdinal != 1 && modeOrdinal != 2) {
            this.lastError = 3759144965L;
            return this.lastError;
        }
        // An empty IV is treated as none for the first block of a multi-block run.
        ArrayList<Byte> firstIv = iv != null && iv.size() > 0 ? iv : null;

        int keyId = keyIndex - 1;
        int total = input.size();
        // Input no longer than one block goes out as a single step-0 command. That call gets the
        // caller's iv even when it is empty.
        if (total <= blockSize) {
            return symmetricCrypt(encrypt, keyId, mode, 0, input, output, iv);
        }

        ArrayList<Byte> chunk = new ArrayList<>();
        for (int i = 0; i < blockSize; i++) {
            chunk.add(input.get(i));
        }

        if (symmetricCrypt(encrypt, keyId, mode, 1, chunk, chunkOutput, firstIv) != 0) {
            return this.lastError;
        }
        output.addAll(chunkOutput);
        chunkOutput.clear();

        int remaining = total - blockSize;
        int blockIndex = 1;
        // Example with AES and 40 bytes: bytes 0-15 go as step 1, and since 24 remain, bytes 16-31
        // go as step 2. The last 8 bytes, 32-39, go as step 3. With exactly 32 bytes the loop does
        // not run, and bytes 16-31 go as step 3.
        while (remaining > blockSize) {
            chunk.clear();
            int start = blockIndex * blockSize;
            for (int i = start; i < start + blockSize; i++) {
                chunk.add(input.get(i));
            }

            if (symmetricCrypt(encrypt, keyId, mode, 2, chunk, chunkOutput, null) != 0) {
                return this.lastError;
            }
            output.addAll(chunkOutput);
            chunkOutput.clear();
            remaining -= blockSize;
            blockIndex++;
        }

        // The last piece holds whatever remains after the first and middle blocks, from 1 byte up
        // to a full block. It is not padded here.
        chunk.clear();
        int start = blockIndex * blockSize;
        for (int i = start; i < start + remaining; i++) {
            chunk.add(input.get(i));
        }

        if (symmetricCrypt(encrypt, keyId, mode, 3, chunk, chunkOutput, null) != 0) {
            return this.lastError;
        }
        output.addAll(chunkOutput);

        this.lastError = 0L;
        return this.lastError;
    }

    @Override
    public final long symmetricUpdate(int keyIndex, Constants.TEID_SYMMERTIC_MODE mode, ArrayList<Byte> iv,
            Constants.TEID_SYMMERTIC_ALG alg, ArrayList<Byte> input, ArrayList<Byte> output) {
        // Decrypts by delegating to symmetricCryptWithAlg with encrypt set to false, so the key
        // index, IV and block splitting follow the same rules as encryptSymmetric.
        return symmetricCryptWithAlg(false, alg, keyIndex, mode, iv, input, output);
    }

    @Override
    public final long asymmetricVerify(Constants.TEID_ASYMMERTIC_ALG alg, int keyId, ArrayList<Byte> input,
            ArrayList<Byte> output) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }

        ApduCommand commandEid = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        if (!checkLimitC(keyId)) {
            return this.lastError;
        }

        ArrayList<Byte> dataList = new ArrayList<>();
        byte[] headers = new byte[4];
        byte fourByte;

        // RSA uses instruction 0x48 with P1 0x40 and P2 0, 1 or 2 for 128, 160 or 256 bytes, with
        // lengths 0x81 0x80, 0x81 0xA0 and 0x82 0x01 0x00. SM2_1 and SM2_2 use instruction 0x4E
        // with P2 0 or 1 and need exactly 32 bytes, written as 0x82 0x00 0x20. SM2_3 is rejected.
        switch (buildAsymAlgOrdinals()[alg.ordinal()]) {
            case 1:
                if (input.size() != 128) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 72;
                headers[2] = 64;
                headers[3] = 0;
                dataList.add(Byte.valueOf((byte) -62));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -127));
                fourByte = (byte) -128;
                break;
            case 2:
                if (input.size() != 160) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 72;
                headers[2] = 64;
                headers[3] = 1;
                dataList.add(Byte.valueOf((byte) -62));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -127));
                fourByte = (byte) -96;
                break;
            case 3:
                if (input.size() != 256) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 72;
                headers[2] = 64;
                headers[3] = 2;
                dataList.add(Byte.valueOf((byte) -62));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -126));
                dataList.add(Byte.valueOf((byte) 1));
                fourByte = (byte) 0;
                break;
            case 4:
                if (input.size() != 32) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 78;
                headers[2] = 0;
                headers[3] = 0;
                dataList.add(Byte.valueOf((byte) -62));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -126));
                dataList.add(Byte.valueOf((byte) 0));
                fourByte = (byte) 32;
                break;
            case 5:
                if (input.size() != 32) {
                    this.lastError = 3759144966L;
                    return this.lastError;
                }
                headers[0] = -128;
                headers[1] = 78;
                headers[2] = 0;
                headers[3] = 1;
                dataList.add(Byte.valueOf((byte) -62));
                dataList.add(Byte.valueOf((byte) 2));
                dataList.add(Byte.valueOf((byte) ((keyId >> 8) & 255)));
                dataList.add(Byte.valueOf((byte) keyId));
                dataList.add(Byte.valueOf((byte) -63));
                dataList.add(Byte.valueOf((byte) -126));
                dataList.add(Byte.valueOf((byte) (input.size() >> 8)));
                fourByte = (byte) input.size();
                break;
            default:
                this.lastError = 3759144967L;
                return this.lastError;
        }

        // Adding the final length byte here completes the two- or three-byte length started in
        // each case. For example, RSA1024 ends with 0x81 followed by 0x80.
        dataList.add(Byte.valueOf(fourByte));
        dataList.addAll(input);
        commandEid.setApdu(headers, ByteUtils2.toByteList(dataList.size(), retryCount), dataList);

        ByteResult byteResult = new ByteResult();
        ByteResult byteResult2 = new ByteResult();
        long ret = reader.SendApdu(commandEid.toBytes(), byteResult, byteResult2);
        if (ret != 0) {
            lastError = ret;
            return lastError;
        }

        int result = ByteUtils2.toIntBigEndian(byteResult2.arrData);
        if (result != 36864) {
            lastError = 0xe0100000L | result;
            return lastError;
        }

        if (byteResult.arrData != null) {
            for (int i = 0; i < byteResult.arrData.length; i++) {
                output.add(Byte.valueOf(byteResult.arrData[i]));
            }
        }
        lastError = 0L;
        return lastError;
    }

    @Override
    public final long setPrivilege(boolean force) {
        ArrayList<FileEntry> entries = session.certificates;
        // unless forced, nothing is done when file 0x4000 can be selected
        if (force || selectFile(16384) != 0L) {
            long ret = 0L;
            boolean allSelected = true;
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).fileId != 0) {
                    ret = transmitData((byte) 0, entries.get(i).fileId, new ArrayList<Byte>());
                } else {
                    ret = transmitData((byte) 4, 0, entries.get(i).selectBytes);
                }
                if (ret != 0L) {
                    allSelected = false;
                    break;
                }
            }
            // In the fallback pass, entries without selectBytes are skipped and the first failed
            // selection is returned. If no entry had selectBytes, the code from the failed first
            // pass is returned instead of 0.
            if (!allSelected) {
                // fall back to selecting every entry by name
                boolean selectedByName = false;
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).selectBytes != null && entries.get(i).selectBytes.size() != 0) {
                        ret = transmitData((byte) 4, 0, entries.get(i).selectBytes);
                        if (ret != 0L) {
                            return ret;
                        }
                        selectedByName = true;
                    }
                }
                if (!selectedByName) {
                    return ret;
                }
                return 0L;
            }
            return 0L;
        }
        return 0L;
    }
}
