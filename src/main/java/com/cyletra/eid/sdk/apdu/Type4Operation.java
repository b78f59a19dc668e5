/*
 * Carries out CardOperation's card commands: most build an APDU with ApduCommand, send it through
 * reader.SendApdu and turn the outcome into a long status. The status is 0 on success, the
 * reader's code when transmission fails, or 0xE0100000 ORed with the status word when the card
 * answers anything but 0x9000, and most paths also keep it in lastError. Long inputs become
 * several commands: hashing in 64-byte pieces via transmitChunk, cipher work block by block via
 * symmetricCryptWithAlg and symmetricCrypt, and binary reads in pieces of at most fileIndex bytes.
 * exchangeData sends the SELECT that selectFile, readBinary and setPrivilege depend on.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every method makes a fresh ApduCommand on the inherited handle and sends it through the
 * inherited reader; the only field any method here writes is lastError, so calls share no other
 * mutable state.
 */
public final class Type4Operation extends CardOperation
{

    /**
     * Fixes the card's limits: getPinLimits reports lowerLimit and upperLimit (4 and 12) as the
     * shortest and longest PIN, readBinary asks for at most fileIndex (240) bytes per command,
     * handle 0x1000 goes into every ApduCommand, and retryCount (1) is the second argument of
     * ByteUtils2.toByteList wherever Lc is encoded from a size. limitB, limitC and limitD are not
     * read directly in this class.
     */
    public Type4Operation() {
        super();
        lowerLimit = 4;
        upperLimit = 12;
        limitB = 32767;
        limitC = 65535;
        limitD = 5;
        retryCount = 1;
        handle = 0x1000;
        fileIndex = 240;

    }

    // 发送一段哈希数据到卡片， 返回：状态码
    private long transmitChunk(byte flag, byte type, byte hash_alg, int offset, byte[] data, ByteResult byteResult) {
        // Builds the data field of one hashing command from tag-length fields: flag 0x80 (-128)
        // sends C0 02 and a two-byte offset followed by C1, the data length and the data; flag 0
        // sends only the C1 field; flag 0x40 sends only the offset field. Example: flag 0x80 with
        // 10 data bytes gives cmdLen 2 + 10 + 4 = 16 and data C0 02 hi lo C1 0A followed by the 10
        // bytes.
        ArrayList<Byte> datas = new ArrayList<>();

        byte cmdLen;
        if (flag == -128) {
            cmdLen = (byte)(2 + data.length + 4);
            datas.add(Byte.valueOf((byte)-64));
            datas.add(Byte.valueOf((byte)2));
            datas.addAll(ByteUtils2.toByteList(offset, 2));
            datas.add(Byte.valueOf((byte)-63));
            datas.add(Byte.valueOf((byte)data.length));
            datas.addAll(ByteUtils2.toByteListCopy(data));
        } else if (flag == 0) {
            cmdLen = (byte)(2 + data.length);
            datas.add(Byte.valueOf((byte)-63));
            datas.add(Byte.valueOf((byte)data.length));
            datas.addAll(ByteUtils2.toByteListCopy(data));
        } else if (flag == 64) {
            cmdLen = 2 + 2 + 0;
            datas.add(Byte.valueOf((byte)-64));
            datas.add(Byte.valueOf((byte)2));
            datas.addAll(ByteUtils2.toByteList(offset, 2));
        } else {
            // Any other flag leaves datas empty and Lc 0; hash only ever passes 0x80, 0x40 or 0.
            cmdLen = 0;
        }

        // Each call builds its own command on the shared handle, so nothing from a previous chunk
        // is carried over except what the card itself keeps.
        ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
        final byte[] LC = {cmdLen};
        ByteResult rstByteResult = new ByteResult();
        ByteResult swByteResult = new ByteResult();
        // -128 and -60 are CLA 0x80 and INS 0xC4; OR-ing flag with type puts the data layout in
        // the high bits of P1 and the chunk position in the low bits (hash passes 1 for a single
        // piece, 0 first, 2 middle, 3 last), while P2 carries the hash algorithm code.
        apduCommand.setCommand((byte)-128, (byte)-60, (byte)(flag | type), hash_alg, LC, datas);
        long status = reader.SendApdu(apduCommand.toBytes(), rstByteResult, swByteResult);
        if (status != 0L) {
            lastError = status;
        } else {
            // The two status-word bytes are read big-endian, so 90 00 gives 0x9000; any other word
            // becomes 0xE0100000 | SW, e.g. 6A 82 gives 0xE0106A82.
            int SW = ByteUtils2.toIntBigEndian(swByteResult.arrData);
            if (SW != 0x9000) { // 操作不成功
                lastError = 0xE0100000L | SW;
            } else { // 操作成功
                if ((rstByteResult.arrData != null) && (rstByteResult.arrData.length > 0)) {
                    // The caller's buffer is allocated only when still null, sized to this reply;
                    // each later reply is copied over it from index 0.
                    if (byteResult.arrData == null) {
                        byteResult.arrData = new byte[rstByteResult.arrData.length];
                    }
                    System.arraycopy(rstByteResult.arrData, 0, byteResult.arrData, 0, rstByteResult.arrData.length);
                }
                // Success returns 0 but leaves lastError holding whatever it had before.
                return 0L;
            }
        }
        return lastError;
    }

    // 选择文件（按文件标识或按名称）， 返回：状态码
    private long exchangeData(byte ins, int fid, ArrayList<Byte> response) {
        // Issues SELECT (CLA 00, INS 0xA4 as -92, P2 0) with P1 = ins: ins 0 selects by the
        // two-byte file identifier fid, ins 4 selects by name using the bytes in response as
        // command data. Nothing in the card's reply is kept; only the status word decides the
        // result.
        byte cmdLen = 0;
        ArrayList<Byte> datas = new ArrayList<>();
        // A missing reader is reported as 3759341593, both stored and returned, before any command
        // is built; most public methods below open with the same check.
        if (reader == null) {
            lastError = 3759341593L;
            return 3759341593L;
        }

        switch (ins) {
            case 0:
                datas = ByteUtils2.toByteList(fid, 2);
                cmdLen = 2;
                break;
            case 4:
                datas.addAll(response);
                cmdLen = (byte)response.size();
                break;
            // An unsupported ins returns 3759144965 without storing it in lastError and without
            // talking to the card.
            default:
                return 3759144965L;
        }

        // Lc is a single byte: 2 for a file identifier, or the name length for ins 4.
        ArrayList<Byte> Lc = new ArrayList<>();
        Lc.add(Byte.valueOf(cmdLen));
        ApduCommand apduCommand = new ApduCommand(handle, ApduCommand.CardType.EID_SMARTCARD);
        apduCommand.setCommandWithLcList((byte)0, (byte)-92, ins, (byte)0, Lc, datas);
        ByteResult rstByteResult = new ByteResult();
        ByteResult swByteResult = new ByteResult();
        long status = reader.SendApdu(apduCommand.toBytes(), rstByteResult, swByteResult);
        if (status != 0L) {
            lastError = status;
            return lastError;
        } else {
            // Only the status word matters here; any data the card returns after SELECT is
            // discarded.
            int SW = ByteUtils2.toIntBigEndian(swByteResult.arrData);
            if (SW != 0x9000) { // 操作不成功
                lastError = 0xE0100000L | SW;
            } else { // 操作成功
                return 0L;
            }
        }
        return lastError;
    }

    /**
     * Runs setPrivilege(true), which skips the attempt on file 0x4000 and goes straight to
     * selecting the session's certificate entries.
     */
    @Override
    public final long getInfo() {
        return setPrivilege(true);
    }

    /**
     * Selects by file identifier: ins 0 makes exchangeData encode paramInt as two bytes, and the
     * empty name list is ignored on that path.
     */
    @Override
    public final long selectFile(int paramInt) {
        return exchangeData((byte)0, paramInt, new ArrayList<Byte>());
    }

    /**
     * Selects file p1, then reads p3 bytes with READ BINARY (00 B0) commands whose P1/P2 hold the
     * running offset, appending each reply to bytes; p2 is not used. Each command asks for at most
     * fileIndex (240) bytes, so p3 = 500 is read as 240 at offset 0, 240 at offset 240 and 20 at
     * offset 480. With p3 = 0 the read is handed to readFile instead.
     */
    @Override
    public final long readBinary(int p1, int p2, int p3, ArrayList<Byte> bytes) {
        int len;
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }
        // When checkLimitB(0L) fails, 3759144990 is returned without being stored in lastError.
        if (!checkLimitB(0L)) {
            return 3759144990L;
        }
        // The SELECT has to succeed first because READ BINARY reads from the current file; a
        // failing select status is returned unchanged.
        long rst = selectFile(p1);
        if (0L != rst) {
            return rst;
        }
        // A zero length means no chunk loop at all; the file already selected above is passed on
        // to readFile.
        if (p3 == 0) {
            return readFile(p1, 0, bytes);
        }
        int index = 0;
        while (p3 > 0) {
            // The offset is split into a high byte for P1 and a low byte for P2, e.g. offset 480
            // (0x01E0) gives P1 0x01 and P2 0xE0.
            byte high = (byte)((index >> 8) & 0xFF);
            byte low = (byte)index;
            byte dataLen = 0;
            // fileIndex 240 cast to byte becomes -16, which is why the requested length is read
            // back below as wLen[0] & 0xFF to recover 240.
            if (this.fileIndex < p3) {
                dataLen = (byte)this.fileIndex;
            } else {
                dataLen = (byte)p3;
            }
            final byte[] wLen = {dataLen};
            final ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
            apduCommand.setCommandWithLe((byte)0, (byte) 0xB0, high, low, wLen);
            final ByteResult rstByteResult = new ByteResult();
            final ByteResult swByteResult = new ByteResult();
            final long status = this.reader.SendApdu(apduCommand.toBytes(), rstByteResult, swByteResult);
            if (status != 0L) {
                this.lastError = status;
                return this.lastError;
            }
            final int SW = ByteUtils2.toIntBigEndian(swByteResult.arrData);
            if (SW != 0x9000) {
                return this.lastError = (0xE0100000L | SW);
            }
            if (rstByteResult.arrData != null) {
                for (int i = 0; i < rstByteResult.arrData.length; ++i) {
                    bytes.add(rstByteResult.arrData[i]);
                }
                // The offset and remaining count advance by the length requested, not by how many
                // bytes the card actually returned.
                len = wLen[0] & 0xFF;
                index += len;
                p3 -= len;
            }
        }
        return 0L;
    }

    /**
     * Sends the raw command 80 D8 with P1 = the card's algorithm code and P2 = (paramInt - 1) & 7,
     * asking for chiperLen + 2 bytes; the first two reply bytes are dropped and the rest goes into
     * paramArrayList, which is emptied first. Example: paramInt 3 with AES gives P2 0x02 and Le
     * 0x12 (18), so the caller gets 16 bytes.
     */
    @Override
    public final long initSymmetric(int paramInt, Constants.TEID_SYMMERTIC_ALG paramTEID_SYMMERTIC_ALG, ArrayList<Byte> paramArrayList)
    {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }
        // lastError is preset to 3759144961 so that a failing checkLimitD returns whatever
        // lastError then holds, this value unless the check stored another.
        this.lastError = 3759144961L;
        int index = 0x0;
        ArrayList<Byte> apduData = new ArrayList<>();
        int algType;
        // A null list or algorithm is rejected with 3759144965 before the list is touched or
        // anything is sent.
        if ((paramArrayList == null) || (paramTEID_SYMMERTIC_ALG == null)) {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        if (paramArrayList.size() > 0) {
            paramArrayList.clear();
        }

        // Only the low three bits of paramInt are checked, the same bits that end up in P2.
        if (!checkLimitD(paramInt & 0x7)) {
            return this.lastError;
        }

        // The reply length defaults to 16 bytes; TDES_192 raises it to 24 and DES lowers it to 8.
        // The P1 codes here (1 SM1, 2 SSF33, 4 DES, 5 TDES, 6 TDES_192, 7 AES) are the same values
        // symmetricEncrypt sends as realIndex.
        byte chiperLen = 0x10;
        switch (paramTEID_SYMMERTIC_ALG) {
            case TEID_ALG_SSF33: // 算法：SSF33
                algType = 2;
                break;
            case TEID_ALG_TDES: // 算法：3DES
                algType = 5;
                break;
            case TEID_ALG_TDES_192: // 算法：192bits 3DES
                algType = 6;
                chiperLen = 0x18;
                break;
            case TEID_ALG_AES: // 算法：AES
                algType = 7;
                break;
            case TEID_ALG_DES: // 算法：DES
                algType = 4;
                chiperLen = 0x8;
                break;
            case TEID_ALG_SM1: // 算法：SM1
            case TEID_ALG_SM1_16: // 算法：16字节的SM1
                algType = 1;
                break;
            default:
                this.lastError = 3759144967L;
                return this.lastError;
        }
        byte pkg = 0x0;
        // The index wraps every eight values: paramInt 1 and 9 both give 0, and paramInt 0 gives 7
        // because -1 & 7 is 7.
        byte keyIndex = (byte)((paramInt - 1 & 0x7 | pkg));
        // The five raw bytes are CLA 0x80, INS 0xD8, P1, P2 and Le, with no data field.
        apduData.add(Byte.valueOf((byte)-128));
        apduData.add(Byte.valueOf((byte)-40));
        apduData.add(Byte.valueOf((byte)algType));
        apduData.add(Byte.valueOf(keyIndex));
        apduData.add(Byte.valueOf((byte)(chiperLen + 2)));

        // 发送APDU
        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        apduCommand.setRawCommand(apduData);
        ByteResult rstByteResult = new ByteResult();
        ByteResult swByteResult = new ByteResult();
        long status = reader.SendApdu(apduCommand.toBytes(), rstByteResult, swByteResult);
        if (status != 0L) {
            this.lastError = status;
            return this.lastError;
        }
        int SW = ByteUtils2.toIntBigEndian(swByteResult.arrData);
        if (SW != 0x9000) { // 操作不成功
            lastError = 0xE0100000L | SW;
        } else if (rstByteResult.arrData != null) { // 操作成功
            // Bytes 0 and 1 of the reply are skipped; only the bytes from index 2 on are handed
            // back.
            byte[] keyStream = Arrays.copyOfRange(rstByteResult.arrData, 2, rstByteResult.arrData.length);
            for (index = 0; index < keyStream.length; index++) {
                paramArrayList.add(Byte.valueOf(keyStream[index]));
            }
            return 0L;
        }
        return lastError;
    }

    /**
     * Encrypts through symmetricCryptWithAlg with encrypt = true; bytes is the IV, bytes1 the
     * input and bytes2 collects the output.
     */
    @Override
    public final long encryptSymmetric(int keyIndex, Constants.TEID_SYMMERTIC_MODE symMode, ArrayList<Byte> bytes,
                                       Constants.TEID_SYMMERTIC_ALG encMethod, ArrayList<Byte> bytes1, ArrayList<Byte> bytes2) {
        return symmetricCryptWithAlg(true, encMethod, keyIndex, symMode, bytes, bytes1, bytes2);
    }

    /**
     * Sends GET CHALLENGE (00 84 00 00, -124 being 0x84) with Le = paramInt cast to a byte, so
     * only its low byte counts, e.g. 264 asks for 8 bytes; the random bytes are appended to
     * paramArrayList, which is not cleared first.
     */
    @Override
    public final long getRandom(int paramInt, ArrayList<Byte> paramArrayList) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }

        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        final byte[]  GET_RANDOM = {(byte)0, (byte)-124, (byte)0, (byte)0, (byte)paramInt};
        lastError = 3759144961L;
        apduCommand.setRawCommandBytes(GET_RANDOM);
        ByteResult rst = new ByteResult();
        ByteResult sw = new ByteResult();

        // 执行操作
        lastError = reader.SendApdu(apduCommand.toBytes(), rst, sw);
        if (lastError != 0L) {
            return lastError;
        } else {
            int SW = ByteUtils2.toIntBigEndian(sw.arrData);
            if (SW != 0x9000) { // 操作不成功
                lastError = 0xE0100000L | SW;
            } else { // 操作成功
                for (int index = 0; index < rst.arrData.length; index++) {
                    paramArrayList.add(Byte.valueOf(rst.arrData[index]));
                }
                lastError = 0L;
            }
        }
        return lastError;
    }
    /**
     * Passes the input to the card's asymmetric command: header 80 46 C0 P2 for RSA (P2 0, 1, 2
     * for 1024, 1280, 2048 bits) or 80 4C 00 P2 for SM2, then data C0 02, the key file ID as two
     * bytes, C1, a length field and the input bytes. The card's reply is appended to response.
     */
    @Override
    public final long asymmetricEncrypt(Constants.TEID_ASYMMERTIC_ALG encMethod, int keyIndex, ArrayList<Byte> bytes, ArrayList<Byte> response) {
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }

        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        // A key index rejected by checkLimitC returns the preset 3759144961 unless the check
        // stored another code.
        if (!this.checkLimitC(keyIndex)) {
            return this.lastError;
        }

        ArrayList<Byte> datas = new ArrayList<>();
        final byte[]  BIN = new byte[4];
        switch (encMethod) {
            // Each RSA case demands input exactly one modulus long and writes that length after C1
            // in long form: 81 80 for 128 bytes, 81 A0 for 160, 82 01 00 for 256. The key file ID
            // is written high byte first, e.g. 0x0201 becomes 02 01.
            case TEID_ALG_RSA1024: {
                if (bytes.size() != 128) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }
                BIN[0] = (byte)128;
                BIN[1] = (byte)70;
                BIN[2] = (byte)192;
                BIN[3] = (byte)0;
                datas.add(Byte.valueOf((byte)-64));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                datas.add(Byte.valueOf((byte)keyIndex));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-127));
                datas.add(Byte.valueOf((byte)-128));
                break;
            }
            case TEID_ALG_RSA1280: {
                if (bytes.size() != 160) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                BIN[0] = (byte)128;
                BIN[1] = (byte)70;
                BIN[2] = (byte)192;
                BIN[3] = (byte)1;
                datas.add(Byte.valueOf((byte)-64));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                datas.add(Byte.valueOf((byte)keyIndex));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-127));
                datas.add(Byte.valueOf((byte)-96));
                break;
            }
            case TEID_ALG_RSA2048: {
                if (bytes.size() != 256) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                BIN[0] = (byte)128;
                BIN[1] = (byte)70;
                BIN[2] = (byte)192;
                BIN[3] = (byte)2;
                datas.add(Byte.valueOf((byte)-64));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                datas.add(Byte.valueOf((byte)keyIndex));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-126));
                datas.add(Byte.valueOf((byte)1));
                datas.add(Byte.valueOf((byte)0));
                break;
            }
            // SM2_1 needs exactly 96 input bytes (length 82 00 60); SM2_2 takes up to 65535 bytes
            // and writes the actual size into the two length bytes, e.g. 300 bytes give 82 01 2C.
            case TEID_ALG_SM2_1: {
                if (bytes.size() != 96) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                BIN[0] = (byte)128;
                BIN[1] = (byte)76;
                BIN[2] = (byte)0;
                BIN[3] = (byte)0;
                datas.add(Byte.valueOf((byte)-64));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                datas.add(Byte.valueOf((byte)keyIndex));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-126));
                datas.add(Byte.valueOf((byte)0));
                datas.add(Byte.valueOf((byte)96));
                break;
            }
            case TEID_ALG_SM2_2: {
                if (bytes.size() >65535) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }
                BIN[0] = (byte)128;
                BIN[1] = (byte)76;
                BIN[2] = (byte)0;
                BIN[3] = (byte)1;
                datas.add(Byte.valueOf((byte)-64));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                datas.add(Byte.valueOf((byte)keyIndex));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-126));
                datas.add(Byte.valueOf((byte)(bytes.size() >> 8 & 255)));
                datas.add(Byte.valueOf((byte)bytes.size()));
                break;
            }
            case TEID_ALG_SM2_3: {
                break;
            }
            default: { // 算法错误/不支持
                lastError = 3759144967L;
                return lastError;
            }
        }
        datas.addAll(bytes);    // 附加数据
        // Lc is datas.size() encoded by ByteUtils2.toByteList with retryCount as its second
        // argument; for RSA1024 it is 7 header bytes plus 128 input bytes, 135 in all.
        apduCommand.setCommandWithHeader(BIN, ByteUtils2.toByteList(datas.size(), retryCount), datas);
        ByteResult rst = new ByteResult();
        ByteResult sw = new ByteResult();
        lastError = reader.SendApdu(apduCommand.toBytes(), rst, sw);
        if (lastError != 0L) {
            return lastError;
        } else {
            int SW = ByteUtils2.toIntBigEndian(sw.arrData);
            if (SW != 0x9000) { // 操作不成功
                lastError = 0xE0100000L | SW;
            } else { // 操作成功
                // A null reply with status 0x9000 still counts as success and adds nothing to
                // response.
                if (rst.arrData != null) {
                    for (int index = 0; index < rst.arrData.length; index++) {
                        response.add(Byte.valueOf(rst.arrData[index]));
                    }
                }
                lastError = 0L;
            }
        }

        return lastError;
    }
    /**
     * Hashes on the card with P2 = 1 for SHA1, 2 for SHA256 or 3 for SM3, writing the card's reply
     * into response.arrData. inFlag picks transmitChunk's layout: nonzero with data gives 0x80
     * (offset field plus data), nonzero without data gives 0x40 (offset field only), zero with
     * data gives 0x00 (data only), and zero with no data is rejected. inFlag itself is passed as
     * transmitChunk's offset argument.
     */
    @Override
    public final long hash(Constants.TEID_HASH_ALG hashAlg, int inFlag, ArrayList<Byte> bytes, ByteResult response) {
        // Errors found before anything is sent are returned directly and never stored in
        // lastError.
        if (response == null) {
            return 3759144965L;
        }
        byte hash_inFlag = 0;
        byte hash_outFlag = 0;

        int dataLen = 0;
        byte[] dataBytes = null;
        if (bytes != null) {
            dataBytes = ByteUtils2.toByteArray(bytes);
            dataLen = bytes.size();
        }

        if ((inFlag != 0) && (dataLen > 0)) {
            hash_inFlag = (byte)-128;    // 非-非
        } else if ((inFlag != 0) && (dataLen == 0)) {
            hash_inFlag = (byte)64;    // 非-原始
        } else if ((inFlag == 0) && (dataLen > 0)) {
            hash_inFlag = (byte)0;    // 原始-非
        } else {
            return 3759144965L;
        }

        switch (hashAlg) {
            case TEID_ALG_SM3: {
                hash_outFlag = 3;
                break;
            }
            case TEID_ALG_SHA1: {
                hash_outFlag = 1;
                break;
            }
            case TEID_ALG_SHA256: {
                hash_outFlag = 2;
                break;
            }
            default: {
                return 3759144967L;
            }
        }

        // Data up to 64 bytes goes in one command with chunk type 1; longer data is cut into
        // 64-byte pieces with type 0 for the first, 2 for middle ones and 3 for the last. Example:
        // 150 bytes send 64 (type 0), 64 (type 2) and 22 (type 3); exactly 128 bytes send 64 (type
        // 0) and 64 (type 3).
        if ((hash_inFlag == -128) || (hash_inFlag == (byte) 0)) {
            if (bytes.size() == 0) {
                return 3759144965L;
            } else if (bytes.size() <= 64) {
                return transmitChunk(hash_inFlag, (byte) 1, hash_outFlag, inFlag,
                        ByteUtils2.toByteArray(bytes), response);
            } else {
                int totalLen = bytes.size();
                int step = 64;
                while(totalLen > 0) {
                    int mode_step = 0;
                    int sndLenTmp = 0;
                    // A piece is a middle one while more than 64 bytes remain; otherwise it takes
                    // the rest and is marked last.
                    if (step < totalLen) { // 未处理数据大于每条APDU最大可处理数
                        sndLenTmp = step;
                        mode_step = 2;
                    } else {
                        sndLenTmp = totalLen;
                        mode_step = 3;
                    }
                    // The first piece is recognised by nothing having been sent yet, which
                    // overrides the middle or last choice made just above.
                    if (totalLen == bytes.size()) {
                        mode_step = 0;
                    }
                    byte[] třBytes = new byte[sndLenTmp];
                    Arrays.fill(třBytes, (byte) 0);
                    // The source position bytes.size() - totalLen is how much has already been
                    // sent, e.g. 64 for the second piece and 128 for the third.
                    System.arraycopy(dataBytes, bytes.size() - totalLen, třBytes, 0, sndLenTmp);
                    long rtnStatus = transmitChunk(hash_inFlag, (byte) mode_step, hash_outFlag, inFlag, třBytes, response);
                    // A failing piece stops the loop and its status is returned; pieces already
                    // sent stay sent.
                    if (rtnStatus != 0) {
                        return rtnStatus;
                    }

                    totalLen -= sndLenTmp;  // 更新未发送数
                }
                return 0;
            }
        } else {
            // Only the 0x40 layout reaches here; dataBytes may be null then, and transmitChunk
            // never reads data for that flag.
            return transmitChunk(hash_inFlag, (byte) 1, hash_outFlag, inFlag,
                    dataBytes, response);
        }

    }

    /**
     * 获取卡信息
     */
    @Override
    public final long getAbility(UaiInfo.ABILITY_INFO  paramABILITY_INFO)
    {
        // 文件号: 0x4000
        ArrayList<Byte> bytes = new ArrayList<>();

        // 读二进制，读取内容存储到val中
        long returnStatus = readBinary(0x4000, 0, 64, bytes);
        // readBinary has selected file 0x4000 and read 64 bytes into bytes; if either step fails
        // its status is returned before any field of paramABILITY_INFO is set.
        if (0L != returnStatus) {
            return returnStatus;
        }
        // The 64 bytes are laid out as 0-1 symmetric mask, 2-3 asymmetric mask, 4-5 hash mask, 6-7
        // issuer, 8-15 carrier ID, 16 interface version, 17-18 COS version, 19-20 chip version,
        // 21-22 Java card version, 23 offline flag, 24-25 file system version and 26-63 reserved
        // (38 bytes).
        byte[] val = ByteUtils2.toByteArray(bytes);

        // 以下操作：链式解析字节序列
        byte[] twoBytes = new byte[2];
        byte[] oneBytes = new byte[1];

        // 接口版本
        Arrays.fill(oneBytes, (byte)0);
        System.arraycopy(val, 16, oneBytes, 0, 1);
        // One-byte fields are sign-extended by the (short) cast, so a stored 0xFF becomes -1.
        paramABILITY_INFO.shDllVer = (short)oneBytes[0];

        // 芯片版本 CHIP VERSION
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 19, twoBytes, 0, 2);
        // Two-byte version fields pass through ByteUtils2.toReversedByteList before
        // toShortBigEndian, unlike the three algorithm masks, which go straight to toIntBigEndian.
        paramABILITY_INFO.shChipVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(twoBytes, 2)));

        // JAVA卡版本号
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 21, twoBytes, 0, 2);
        paramABILITY_INFO.shJavaVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(twoBytes, 2)));

        // 离线认证标识
        Arrays.fill(oneBytes, (byte)0);
        System.arraycopy(val, 23, oneBytes, 0, 1);
        paramABILITY_INFO.shOfflineFlag = (short)oneBytes[0];

        // COS版本
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 17, twoBytes, 0, 2);
        paramABILITY_INFO.shCosVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(twoBytes, 2)));

        // 对称密码算法掩码
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 0, twoBytes, 0, 2);
        // The masks are read big-endian from their two bytes into an int, so they stay within 0 to
        // 65535.
        paramABILITY_INFO.symmetricItems = ByteUtils2.toIntBigEndian(twoBytes);

        // 非对称密码算法掩码
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 2, twoBytes, 0, 2);
        paramABILITY_INFO.asymmetricItems = ByteUtils2.toIntBigEndian(twoBytes);

        // 哈希算法掩码
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 4, twoBytes, 0, 2);
        paramABILITY_INFO.hashItems = ByteUtils2.toIntBigEndian(twoBytes);

        // 文件系统标识
        Arrays.fill(twoBytes, (byte)0);
        System.arraycopy(val, 24, twoBytes, 0, 2);
        paramABILITY_INFO.shFileSystemVer = ByteUtils2.toShortBigEndian(ByteUtils2.toByteArray(ByteUtils2.toReversedByteList(twoBytes, 2)));

        // 发卡组织ID
        System.arraycopy(val, 6, paramABILITY_INFO.issuerOrg, 0, 2);

        // 设备唯一标识
        System.arraycopy(val, 8, paramABILITY_INFO.idCarrier, 0, 8);

        // 预留空间
        System.arraycopy(val, 26, paramABILITY_INFO.reserved, 0, 38);

        // Success returns 0 without resetting lastError.
        return 0L;
    }

    /**
     * 获取 最短、最长口令长度
     */
    @Override
    public final long getPinLimits(UaiInfo.PinMinMaxLen paramPinMinMaxLen_joint)
    {
        // Reports the constructor's 4 and 12 without sending any command, and this is the only
        // path that clears lastError without contacting the card.
        paramPinMinMaxLen_joint.ulMin = this.lowerLimit;
        paramPinMinMaxLen_joint.ulMax = this.upperLimit;
        this.lastError = 0L;
        return 0L;
    }

    // 校验口令， 结果返回至pin_result, 返回：状态码
    @Override
    public final long verifyPin(String paramString, UaiInfo.PinResult paramPinResult)
    {
        // Sends VERIFY (00 20 00 00) with the PIN packed as hex digit pairs; the reader must exist
        // and the PIN length must pass isInRange before anything is sent.
        if (this.reader == null) {
            this.lastError = 3759341593L;
            return this.lastError;
        }

        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        String usrPIN = new String(paramString);
        // paramPinResult is reset first, so a failure before the card answers leaves it unlocked
        // with 0 retries; a null paramPinResult is allowed and simply gets no details.
        if (paramPinResult != null) {
            paramPinResult.bIsLock = false;
            paramPinResult.iRetryNum = 0;
        }
        // The length check uses the string before any padding; a failed check returns the preset
        // 3759144961 unless isInRange stored another code.
        if (!isInRange(paramString.length())) {
            return this.lastError;
        }

        // An odd-length PIN gets an F nibble appended so it fills whole bytes: "12345" becomes
        // "12345F" and is sent as 12 34 5F, while "123456" is sent as 12 34 56.
        if (usrPIN.length() % 2 == 1) {
            usrPIN = usrPIN + "F";
        }

        byte[] data = ByteUtils2.hexToBytes(usrPIN);
        // An empty result from hexToBytes is reported as 3759144965 and no command is sent.
        if (data.length == 0) {
            this.lastError = 3759144965L;
        } else {
            byte[] tr = new byte[] {(byte)data.length};
            apduCommand.setCommandWithData((byte)0, (byte)32, (byte)0, (byte)0, tr, data);

            ByteResult rst_bRst = new ByteResult();
            ByteResult rst_bSW = new ByteResult();
            long returnStatus = reader.SendApdu(apduCommand.toBytes(), rst_bRst, rst_bSW);
            int SW;
            if (returnStatus != 0L) {
                this.lastError = returnStatus;
            } else {
                SW = ByteUtils2.toIntBigEndian(rst_bSW.arrData);
                if (SW != 0x9000) {
                    if (paramPinResult != null) {
                        // Status 0x6983 marks the PIN as locked; 0x63Cx reports x tries left, and
                        // x = 0 counts as locked too. Example: 63 C2 sets iRetryNum 2 and leaves
                        // bIsLock false, and the call still returns 0xE01063C2.
                        if ((SW & 0xFFFF) == 0x6983) {
                            paramPinResult.bIsLock = true;
                        } else if ((SW & 0xFFF0) == 0x63C0) {
                            paramPinResult.iRetryNum = (SW & 0x000F);
                            if (paramPinResult.iRetryNum == 0) {
                                paramPinResult.bIsLock = true;
                            }
                        }
                    }
                    this.lastError = 0xE0100000L | SW;
                } else {
                    this.lastError = 0L;
                }
            }
        }
        return this.lastError;
    }

    /**
     * Sends 80 5E 01 00 with data old PIN, FF, new PIN, each packed and padded as in verifyPin;
     * "1234" and "56789" give 12 34 FF 56 78 9F. Both lengths are checked before paramPinResult is
     * reset, so a length failure leaves paramPinResult untouched.
     */
    @Override
    public final long changePin(String oldPin, String newPin, UaiInfo.PinResult paramPinResult) {
        if (reader == null) {
            this.lastError = 3759341593L;
            return this.lastError;
        }

        final ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        if (!this.isInRange(oldPin.length()) || !this.isInRange(newPin.length())) {
            return this.lastError;
        }

        if (paramPinResult != null) {
            paramPinResult.bIsLock = false;
            paramPinResult.iRetryNum = 0;
        }
        String st_OldPass = new String(oldPin);
        String st_NewPass = new String(newPin);
        if (st_OldPass.length() % 2 == 1) {
            st_OldPass = st_OldPass + "F";
        }
        if (st_NewPass.length() % 2 == 1) {
            st_NewPass = st_NewPass + "F";
        }

        byte[] oldPass = ByteUtils2.hexToBytes(st_OldPass);
        byte[] newPass = ByteUtils2.hexToBytes(st_NewPass);
        if (oldPass.length != 0 && newPass.length != 0) {
            byte[] b = {};
            ArrayList<Byte> tr = ByteUtils2.toByteListCopy(oldPass);
            tr.add((byte)255); tr.addAll(ByteUtils2.toByteListCopy(newPass));
            apduCommand.setCommand((byte)-128, (byte)94, (byte)1, (byte)0, b, tr);
            final ByteResult rst_bRst = new ByteResult();
            final ByteResult rst_bSW = new ByteResult();

            // 发送APDU，执行操作
            final long returnStatus = this.reader.SendApdu(apduCommand.toBytes(), rst_bRst, rst_bSW);
            if (returnStatus != 0L) {
                this.lastError = returnStatus;
            } else {
                final int SW = ByteUtils2.toIntBigEndian(rst_bSW.arrData);
                if (SW != 0x9000) { // 0x6983=27011, 0x63C0=25536
                    if (paramPinResult != null) {
                        // Status words are mapped onto paramPinResult the same way as in
                        // verifyPin.
                        if ((SW & 0xFFFF) == 0x6983) {
                            paramPinResult.bIsLock = true;
                        } else if ((SW & 0xFFF0) == 0x63C0) {
                            paramPinResult.iRetryNum = (SW & 0x000F);
                            if (paramPinResult.iRetryNum == 0) {
                                paramPinResult.bIsLock = true;
                            }
                        }
                    }
                    this.lastError = (0xE0100000L | SW);
                } else {
                    this.lastError = 0L;
                }
            }
        } else {
            // An empty encoding of either PIN is reported as 3759144965 and no command is sent.
            this.lastError = 3759144965L;
        }

        return this.lastError;
    }

    // 导入对称密钥（keyIndex为0时为明文导入，否则用非对称密钥保护）
    @Override
    public final long symmetricEncrypt(ArrayList<Byte> arrIn, Constants.TEID_SYMMERTIC_ALG index_of_SymAlg, int keyIndex, Constants.TEID_END_ORDER end_ord,
                                       UaiInfo.IntResult paramResult, Constants.TEID_ASYMMERTIC_ALG index_of_AsymAlg)
    {
        // Sends 80 4A with P1 = the key's algorithm code and P2 = errDetect, importing the key in
        // arrIn either as plain bytes (keyIndex 0) or wrapped under the public key in file
        // keyIndex. On success paramResult.iResult receives the reply read little-endian plus 1,
        // or 0 for TEID_ALG_0XFF.
        byte cmdLen;
        byte headerType;
        byte errDetect;
        int keyLen;
        int realIndex;
        boolean bOnline;

        if (reader == null) {
            lastError = 3759341593L;
            return 3759341593L;
        }

        final ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        lastError = 3759144961L;
        final ArrayList<Byte> DATA = new ArrayList<Byte>();

        // keyIndex 0 means no protecting key, so checkLimitC applies only to nonzero indexes and
        // index_of_AsymAlg is ignored offline.
        if (keyIndex == 0) { // 离线
            bOnline = false;
        } else {
            bOnline = true;
            if (checkLimitC(keyIndex) == false) {
                return lastError;
            }
        }

        switch (index_of_SymAlg) {
            case TEID_ALG_SM1: // fall through
            case TEID_ALG_SM1_16: { // 算法：SM1, 16字节的SM1
                keyLen = 16;
                realIndex = 1;
                break;
            }
            case TEID_ALG_SSF33: { // 算法：SSF33
                keyLen = 16;
                realIndex = 2;
                break;
            }
            case TEID_ALG_DES: // 算法：DES
                keyLen = 8;
                realIndex = 4;
                break;
            case TEID_ALG_TDES: { // 算法：3DES
                keyLen = 16;
                realIndex = 5;
                break;
            }
            case TEID_ALG_TDES_192: { // 算法：192bits 3DES
                keyLen = 24;
                realIndex = 6;
                break;
            }
            case TEID_ALG_AES: { // 算法：AES
                keyLen = 16;
                realIndex = 7;
                break;
            }
            // TEID_ALG_0XFF sends P1 0xFF (realIndex -1 cast to byte), carries no key bytes
            // offline and takes the low bits of P2 from paramResult.
            case TEID_ALG_0XFF: {
                keyLen = 0;
                realIndex = -1;
                break;
            }
            default: {
                lastError = 3759144967L;
                return lastError;
            }
        }

        // P2 is assembled from bits: 0x80 for a protected import, 0x60 for RSA2048 or 0x20 for SM2
        // (RSA1024 adds nothing), 0x10 for big-endian order, then the low three bits. Example:
        // SM2_1 protection, big order and AES give 0x80 | 0x20 | 0x10 | 1 = 0xB1.
        headerType = bOnline ? (byte)-128 : (byte)0;
        if (bOnline) {
            switch (index_of_AsymAlg) {
                case TEID_ALG_RSA1024:
                    break;
                case TEID_ALG_RSA2048:
                    headerType |= 0x60;
                    break;
                case TEID_ALG_SM2_1: // fall through
                case TEID_ALG_SM2_2:
                    headerType |= 0x20;
                    break;
                default:
                    lastError = 3759144967L;
                    return lastError;
            }
        }

        // A null order is rejected here before the switch, which would otherwise throw on it.
        if (end_ord == null) {
            lastError = 3759144965L;
            return lastError;
        }
        switch (end_ord) {
            case TEID_SMALL_ORDER:
                break;
            case TEID_BIG_ORDER:
                headerType |= 0x10;
                break;
            default:
                lastError = 3759144965L;
                return lastError;
        }

        // Every real algorithm sets the low bit; TEID_ALG_0XFF takes the low three bits from
        // paramResult.iResult instead, so paramResult must be non-null on that path.
        errDetect = (byte)(index_of_SymAlg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF
                ? headerType | 1 : headerType | paramResult.iResult & 7);

        if (bOnline == true) { // 在线
            switch(index_of_AsymAlg) {
                case TEID_ALG_RSA1024: { // 1024bits RSA
                    // Lc 135 matches 7 header bytes plus a 128-byte wrapped key; the tag here is
                    // C2 rather than the C0 used by asymmetricEncrypt.
                    cmdLen = (byte)135;
                    DATA.add(Byte.valueOf((byte)-62));
                    DATA.add(Byte.valueOf((byte)2));
                    DATA.add(Byte.valueOf((byte)(keyIndex >> 8 & 255))); // 公钥文件ID高位
                    DATA.add(Byte.valueOf((byte)keyIndex)); // 公钥文件ID低位
                    DATA.add(Byte.valueOf((byte)-63));
                    DATA.add(Byte.valueOf((byte)-127));
                    DATA.add(Byte.valueOf((byte)-128));
                    DATA.addAll(arrIn);
                    break;
                }
                case TEID_ALG_RSA2048: { // 2048bits RSA
                    DATA.add(Byte.valueOf((byte)-62));
                    DATA.add(Byte.valueOf((byte)2));
                    DATA.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                    DATA.add(Byte.valueOf((byte)keyIndex));
                    DATA.add(Byte.valueOf((byte)-63));
                    DATA.add(Byte.valueOf((byte)-126));
                    DATA.add(Byte.valueOf((byte)1));
                    DATA.add(Byte.valueOf((byte)0));
                    DATA.addAll(arrIn);
                    cmdLen = 8;
                    break;
                }
                case TEID_ALG_SM2_1: // fall through
                case TEID_ALG_SM2_2: { // SM2_1, SM2_2
                    // For SM2 the Lc value is keyLen + 104, e.g. 120 for a 16-byte key and 128 for
                    // a 24-byte one, while the two bytes after 82 carry arrIn's actual size.
                    keyLen += 104;
                    cmdLen = (byte)keyLen;
                    DATA.add(Byte.valueOf((byte)-62));
                    DATA.add(Byte.valueOf((byte)2));
                    DATA.add(Byte.valueOf((byte)(keyIndex >> 8 & 255)));
                    DATA.add(Byte.valueOf((byte)keyIndex));
                    DATA.add(Byte.valueOf((byte)-63));
                    DATA.add(Byte.valueOf((byte)-126));
                    DATA.add(Byte.valueOf((byte)(arrIn.size() >> 8 & 255)));
                    DATA.add(Byte.valueOf((byte)arrIn.size()));
                    DATA.addAll(arrIn);
                    break;
                }
                default: { // 算法(有效)错误
                    this.lastError = 3759144967L;
                    return lastError;
                }
            }
        } else { // 离线
            // Plain import needs arrIn to be exactly the key length: 8 for DES, 24 for TDES_192,
            // 16 for the others and 0 for TEID_ALG_0XFF. Example: AES sends C1 10 and 16 key bytes
            // with Lc 18.
            if (keyLen != arrIn.size()) {
                this.lastError = 3759144966L; // 长度错误
                return lastError;
            }
            if (index_of_SymAlg == Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) { // 不加密
                cmdLen = 0;
            } else {
                DATA.add(Byte.valueOf((byte)-63));
                DATA.add(Byte.valueOf((byte)keyLen));
                cmdLen = (byte)(keyLen + 2);
                DATA.addAll(arrIn); // 附加数据
            }
        }

        // -128 and 74 are CLA 0x80 and INS 0x4A, and the trailing 0 is Le, so the card may answer
        // with data that becomes iResult.
        apduCommand.setCommandWithLcAndLe((byte)-128, (byte)74, (byte)realIndex, errDetect,
                ByteUtils2.toByteList(cmdLen, retryCount), DATA, (byte)0);

        // 发送APDU并处理
        final ByteResult rst_bRst = new ByteResult();
        final ByteResult rst_bSW = new ByteResult();
        final long returnStatus = this.reader.SendApdu(apduCommand.toBytes(), rst_bRst, rst_bSW);
        if (returnStatus != 0L) { // 执行状态不为0
            this.lastError = returnStatus;
        } else {
            final int SW = ByteUtils2.toIntBigEndian(rst_bSW.arrData);
            if (SW != 0x9000) { // 操作失败
                this.lastError =  (0xE0100000L | SW);
            } else {
                // Example: a reply of 05 00 read little-endian is 5, so iResult becomes 6; a null
                // reply gives 1.
                paramResult.iResult = 0;
                if (index_of_SymAlg != Constants.TEID_SYMMERTIC_ALG.TEID_ALG_0XFF) {
                    if (rst_bRst.arrData != null) {
                        paramResult.iResult = ByteUtils2.toIntLittleEndian(rst_bRst.arrData);
                    }
                    ++(paramResult.iResult);
                }
                this.lastError = 0L;
            }
        }

        return this.lastError;
    }

    // 取特权模式
    @Override
    public final long getFlag(boolean paramBoolean)
    {
        // Ignores paramBoolean and calls setPrivilege(false), which first tries to select file
        // 0x4000 (16384).
        return setPrivilege(false);
    }

    /**
     * Sends one cipher command 80 FA with P1 = flag and P2 = typeInFlag, appending the card's
     * output to arrOut. Flags 0 (single) and 1 (first) open an operation and carry 00 00, keyID as
     * two bytes and any IV ahead of the input; flags 2 (middle) and 3 (last) carry only input
     * bytes, with P2 0.
     */
    @Override
    public final long symmetricCrypt(boolean encrypt, int keyID, Constants.TEID_SYMMERTIC_MODE index_of_Mode, int flag, ArrayList<Byte> arrIn, ArrayList<Byte> arrOut, ArrayList<Byte> parmt) {
        byte typeInFlag = 0;
        if (reader == null) {
            this.lastError = 3759341593L;
            return 3759341593L;
        }
        final ApduCommand cmd = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        final ArrayList<Byte> DATA = new ArrayList<Byte>();

        // For flags 0 and 1, P2 is 0x40, plus 0x80 when decrypting, plus 1 for CBC: encrypting in
        // CBC gives 0x41 and decrypting in ECB gives 0xC0.
        byte encFlag = (byte)(encrypt ? 0 : 0x80);
        typeInFlag = 0;
        if ((flag != 0) && (flag != 1)) {
            if ((flag != 2) && (flag != 3)) {
                this.lastError = 3759144965L;
                return this.lastError;
            }
        } else {
            typeInFlag = 64;
            typeInFlag |= encFlag;
        }

        // ECB drops any IV; CBC sends parmt as the IV, but only on flags 0 and 1, because later
        // chunks carry no header at all.
        ArrayList<Byte> IV = null;
        byte encMode = 0;
        switch (index_of_Mode) {
            case TEID_MODE_ECB: {
                IV = null;
                break;
            }
            case TEID_MODE_CBC: {
                if ((flag == 0) || (flag == 1)) {
                    encMode = 1;
                }
                typeInFlag |= encMode;
                IV = parmt;
                break;
            }
            default:
                this.lastError = 3759144965L;
                return this.lastError;
        }

        if ((flag == 0) || (flag == 1)) {
            DATA.add(Byte.valueOf((byte)0));
            DATA.add(Byte.valueOf((byte)0));
            DATA.add(Byte.valueOf((byte)(keyID >> 8 & 255)));
            DATA.add(Byte.valueOf((byte)keyID));
            if (IV != null) {
                DATA.addAll(IV);
            }
        } else if ((flag != 2) && (flag != 3)) {
            this.lastError = 3759144965L;
            return this.lastError;
        }

        DATA.addAll(arrIn);
        // Lc is DATA.size() through ByteUtils2.toByteList with retryCount; e.g. flag 1 with a
        // 16-byte IV and a 16-byte block gives 4 + 16 + 16 = 36.
        cmd.setCommandWithLcList((byte)-128, (byte)-6, (byte)flag, typeInFlag, ByteUtils2.toByteList(DATA.size(), retryCount), DATA);
        final ByteResult rst_bRst = new ByteResult();
        final ByteResult rst_bSW = new ByteResult();
        final long cmdExecState = this.reader.SendApdu(cmd.toBytes(), rst_bRst, rst_bSW);
        if (cmdExecState != 0L) {
            this.lastError = cmdExecState;
            return this.lastError;
        }
        final int SW = ByteUtils2.toIntBigEndian(rst_bSW.arrData);
        if (SW != 0x9000) {
            this.lastError = 0xE0100000L | SW;
            return this.lastError;
        }
        // Output is appended rather than replacing arrOut, so a caller splitting data across
        // commands collects every piece in one list.
        for (int i = 0; i < rst_bRst.arrData.length; ++i) {
            arrOut.add(Byte.valueOf(rst_bRst.arrData[i]));
        }
        return this.lastError = 0L;
    }

    // encrypt = true加密， encrypt = false解密
    // 返回：状态码, lastError
   @Override
    public final long symmetricCryptWithAlg(boolean encrypt, Constants.TEID_SYMMERTIC_ALG encMethod, int keyIndex, Constants.TEID_SYMMERTIC_MODE encMode,
                                      ArrayList<Byte> iVector, ArrayList<Byte> arrIn, ArrayList<Byte> binRst) {
       // Encrypts or decrypts arrIn block by block with symmetricCrypt and appends the output to
       // binRst. Block size is 8 for DES and both TDES forms and 16 for SM1, SM1_16, AES and
       // SSF33; keyIndex is passed on as keyIndex - 1, and lastError is preset to 3759144961.
       byte blockSize = 0;
       ArrayList<Byte> oBin = new ArrayList<>();
       this.lastError = 3759144961L;
       Constants.TEID_SYMMERTIC_MODE REAL_MODE = null;
       ArrayList<Byte> IV = null;
       int i = 0;

       switch (encMethod) {
           case TEID_ALG_DES: // fall through
           case TEID_ALG_TDES: // fall through
           case TEID_ALG_TDES_192: {
               blockSize = 8;
               break;
           }
           case TEID_ALG_SM1: // fall through
           case TEID_ALG_AES: // fall through
           case TEID_ALG_SM1_16: // fall through
           case TEID_ALG_SSF33: {
               blockSize = 16;
               break;
           }
           default: {
               this.lastError = 3759144967L;
               return this.lastError;
           }
       }

       switch (encMode) {
           case TEID_MODE_CBC: // fall through
           case TEID_MODE_ECB: {
               REAL_MODE = encMode;
               break;
           }
           default: {
               this.lastError = 3759144965L;
               return this.lastError;
           }
       }

       // An empty iVector is treated as no IV for the first chunk of a split run; the
       // single-command path below passes iVector as given, where an empty list likewise adds no
       // bytes.
       if ((iVector != null) && (iVector.size() > 0)) {
           IV = iVector;
       }

       int keyID = keyIndex - 1;
       int transFlag = 0;
       int totalLen = arrIn.size();
       // Input of at most one block goes out as one command with flag 0 and nothing else is sent.
       if (totalLen <= blockSize) {
           return symmetricCrypt(encrypt, keyID, REAL_MODE, transFlag, arrIn, binRst, iVector);
       }

       ArrayList<Byte> transBin = new ArrayList<>();
       i = 0;
       // Longer input: the first block uses flag 1 and carries the IV, full middle blocks use flag
       // 2, and the remainder uses flag 3. Example with AES and 40 bytes: 16 (flag 1), 16 (flag
       // 2), 8 (flag 3); with 32 bytes: 16 (flag 1), 16 (flag 3).
       while (i < blockSize) { // 第1分段
           transBin.add(arrIn.get(i));
           ++i;
       }

       transFlag = 1;
       long rtnStatus = symmetricCrypt(encrypt, keyID, REAL_MODE, transFlag, transBin, oBin, IV);
       if (rtnStatus != 0L) {
           // On failure lastError already holds symmetricCrypt's status; output from earlier
           // blocks stays in binRst.
           return this.lastError;
       }

       binRst.addAll(oBin);
       oBin.clear();
       transBin.clear();
       int lastLen = totalLen - blockSize;
       i = 1;
       // The loop stops once at most one block is left, so the final command always carries
       // between 1 and blockSize bytes.
       while (lastLen > blockSize) {
           // i counts blocks already consumed, so i * blockSize is the read position in arrIn.
           int index = i * blockSize;
           for (int j = i * blockSize; j < index + blockSize; ++j) {
               transBin.add(arrIn.get(j));
           }
           transFlag = 2;
           rtnStatus = symmetricCrypt(encrypt, keyID, REAL_MODE, transFlag, transBin, oBin, null);
           if (rtnStatus != 0L) {
               return this.lastError;
           }
           binRst.addAll(oBin);
           oBin.clear();
           transBin.clear();
           lastLen -= blockSize;
           ++i;
       }

       int index = i * blockSize;
       for (int j = i * blockSize; j < index + lastLen; ++j) {
           transBin.add(arrIn.get(j));
       }

       transFlag = 3;
       rtnStatus = symmetricCrypt(encrypt, keyID, REAL_MODE, transFlag, transBin, oBin, null);
       if (rtnStatus != 0L) {
           return this.lastError;
       }
       binRst.addAll(oBin);

       return this.lastError = 0L;
   }


    /**
     * Decrypts through symmetricCryptWithAlg with encrypt = false: paramArrayList1 is the IV,
     * paramArrayList2 the input, and paramArrayList3 collects the output.
     */
    @Override
    public final long symmetricUpdate(int paramInt, Constants.TEID_SYMMERTIC_MODE paramTEID_SYMMERTIC_MODE, ArrayList<Byte> paramArrayList1, Constants.TEID_SYMMERTIC_ALG paramTEID_SYMMERTIC_ALG, ArrayList<Byte> paramArrayList2, ArrayList<Byte> paramArrayList3)
    {

        return symmetricCryptWithAlg(false, paramTEID_SYMMERTIC_ALG, paramInt, paramTEID_SYMMERTIC_MODE, paramArrayList1, paramArrayList2, paramArrayList3);
    }


    /**
     * Passes the input to the card's verification command: 80 48 40 P2 for RSA (P2 0, 1, 2 by key
     * size) or 80 4E 00 P2 for SM2, with data C2 02, the key file ID, C1, a length field and the
     * input; the reply is appended to paramArrayList2.
     */
    @Override
    public final long asymmetricVerify(Constants.TEID_ASYMMERTIC_ALG paramTEID_ASYMMERTIC_ALG, int paramInt, ArrayList<Byte> paramArrayList1, ArrayList<Byte> paramArrayList2)
    {
        long returnStatus;
        if (this.reader == null) {
            returnStatus = 3759341593L;
            this.lastError = returnStatus;
            return returnStatus;
        }

        ApduCommand apduCommand = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        this.lastError = 3759144961L;
        if (!checkLimitC(paramInt)) {
            return this.lastError;
        }

        ArrayList<Byte> datas = new ArrayList<>();
        final byte[]  bVerify = new byte[4];
        // RSA input must be exactly 128, 160 or 256 bytes and both SM2 forms need exactly 32; the
        // length bytes after C1 use the same forms as asymmetricEncrypt.
        switch (paramTEID_ASYMMERTIC_ALG) {
            case TEID_ALG_RSA1024: {
                if (paramArrayList1.size() != 128) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                bVerify[0] = (byte)128;
                bVerify[1] = (byte)72;
                bVerify[2] = (byte)64;
                bVerify[3] = (byte)0;
                datas.add(Byte.valueOf((byte)-62));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(paramInt >> 8 & 255))); // 公钥文件ID高位
                datas.add(Byte.valueOf((byte)paramInt)); // 公钥文件ID低位
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-127));
                datas.add(Byte.valueOf((byte)-128));
                break;
            }
            case TEID_ALG_RSA1280: {
                if (paramArrayList1.size() != 160) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                bVerify[0] = (byte)128;
                bVerify[1] = (byte)72;
                bVerify[2] = (byte)64;
                bVerify[3] = (byte)1;
                datas.add(Byte.valueOf((byte)-62));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(paramInt >> 8 & 255)));
                datas.add(Byte.valueOf((byte)paramInt));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-127));
                datas.add(Byte.valueOf((byte)-96));
                break;
            }
            case TEID_ALG_RSA2048: {
                if (paramArrayList1.size() != 256) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                bVerify[0] = (byte)128;
                bVerify[1] = (byte)72;
                bVerify[2] = (byte)64;
                bVerify[3] = (byte)2;
                datas.add(Byte.valueOf((byte)-62));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(paramInt >> 8 & 255)));
                datas.add(Byte.valueOf((byte)paramInt));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-126));
                datas.add(Byte.valueOf((byte)1));
                datas.add(Byte.valueOf((byte)0));
                break;
            }
            case TEID_ALG_SM2_1: {
                if (paramArrayList1.size() != 32) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                bVerify[0] = (byte)128;
                bVerify[1] = (byte)78;
                bVerify[2] = (byte)0;
                bVerify[3] = (byte)0;
                datas.add(Byte.valueOf((byte)-62));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(paramInt >> 8 & 255)));
                datas.add(Byte.valueOf((byte)paramInt));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-126));
                datas.add(Byte.valueOf((byte)0));
                datas.add(Byte.valueOf((byte)32));
                break;
            }
            case TEID_ALG_SM2_2: {
                if (paramArrayList1.size() != 32) { // 长度错误
                    lastError = 3759144966L;
                    return lastError;
                }

                bVerify[0] = (byte)128;
                bVerify[1] = (byte)78;
                bVerify[2] = (byte)0;
                bVerify[3] = (byte)1;
                datas.add(Byte.valueOf((byte)-62));
                datas.add(Byte.valueOf((byte)2));
                datas.add(Byte.valueOf((byte)(paramInt >> 8 & 255)));
                datas.add(Byte.valueOf((byte)paramInt));
                datas.add(Byte.valueOf((byte)-63));
                datas.add(Byte.valueOf((byte)-126));
                datas.add(Byte.valueOf((byte)(paramArrayList1.size() >> 8)));
                datas.add(Byte.valueOf((byte)paramArrayList1.size()));
                break;
            }
            default: { // 算法错误/不支持
                this.lastError = 3759144967L;
                return this.lastError;
            }
        }

        datas.addAll(paramArrayList1);
        // For SM2 the data is 8 header bytes plus 32 input bytes, so the encoded Lc is 40.
        apduCommand.setCommandWithHeader(bVerify, ByteUtils2.toByteList(datas.size(), retryCount), datas);
        ByteResult rst = new ByteResult();
        ByteResult sw = new ByteResult();
        returnStatus = reader.SendApdu(apduCommand.toBytes(), rst, sw);
        if (returnStatus != 0L) {
            this.lastError = returnStatus;
            return returnStatus;
        }
        int SW = ByteUtils2.toIntBigEndian(sw.arrData);
        if (SW != 0x9000) {
            this.lastError = 0xE0100000L | SW;
            return this.lastError;
        }
        for (int index = 0; index < rst.arrData.length; ++index) {
            paramArrayList2.add(Byte.valueOf(rst.arrData[index]));
        }

        this.lastError = 0L;
        return this.lastError;
    }

    /**
     * With paramBoolean false, a successful SELECT of file 16384 (0x4000) ends the call with 0.
     * Otherwise each entry of session.certificates is selected in order, by fileId when nonzero or
     * by its selectBytes name when fileId is 0, stopping at the first failure; an empty list
     * returns 0.
     */
    @Override
    public final long setPrivilege(boolean paramBoolean)
    {
        long returnStatus = 0L;
        int index = 0;
        boolean rst = true;
        ArrayList<FileEntry> certs = session.certificates;
        // selectFile is only called when paramBoolean is false, because of the short-circuit in
        // the condition.
        if ((!paramBoolean) && (selectFile(16384) != 0L)) {
            rst = false;
        }

        if ((rst) && (!paramBoolean)) {
            return 0L;
        }

        // rst is reset so that only the certificate pass decides whether the fallback below runs.
        rst = true;
        for (index = 0; index < certs.size(); index++) {
            if ( 0 != certs.get(index).fileId) {
                returnStatus = exchangeData((byte)0, certs.get(index).fileId, new ArrayList<Byte>());
                if (returnStatus != 0L) {
                    rst = false;
                    break;
                }
            } else {
                returnStatus = exchangeData((byte)4, 0, certs.get(index).selectBytes);
                if (returnStatus != 0L) {
                    rst = false;
                    break;
                }
            }
        }
        // After a failure, every entry with non-empty selectBytes is selected by name again from
        // the start; the first failing one returns its status, and if no entry has a name the
        // status from the failed first pass is returned.
        if (rst != true) {
            boolean attempt = false;
            for (index = 0; index < certs.size(); index++) {
                if ((certs.get(index).selectBytes != null) && (certs.get(index).selectBytes.size() != 0)) {
                    returnStatus = exchangeData((byte)4, 0, certs.get(index).selectBytes);
                    if (returnStatus != 0L) {
                        return returnStatus;
                    }
                    attempt = true;
                }
            }
            if (!attempt) {
                return returnStatus;
            }
        }

        return 0L;
    }
}
