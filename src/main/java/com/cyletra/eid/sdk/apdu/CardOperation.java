package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.bytes.ByteUtils2;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;

import java.util.ArrayList;

/**
 * 卡操作的抽象基类。
 * 
 * 该类定义了与智能卡交互的基本操作框架，
 * 包括选择文件、读取文件、获取信息等方法。
 *
 */

public abstract class CardOperation {

    // 最后一次操作的错误码
    public long lastError;

    // 定义文件操作中的上下限和计数器
    protected long lowerLimit;
    /**
     * All limits start at 0, so until a subclass sets them, checkLimitB accepts only offset 0 and
     * isInRange only index 0.
     */
    protected long upperLimit;
    protected long limitB;
    protected long limitC;
    protected long limitD;
    protected int retryCount;
    protected long handle;
    protected int fileIndex;

    // 当前连接的读卡器
    protected CardReader reader;

    // 卡会话，保存与卡相关的信息
    public CardSession session;

    /**
     * 构造函数
     */
    public CardOperation() {
        lastError = 0;
        lowerLimit = 0;
        upperLimit = 0;
        limitB = 0;
        limitC = 0;
        limitD = 0;
        retryCount = 0;
        handle = 0;
        fileIndex = 0;
        reader = null;
    }

    /**
     * 获取卡的基本信息
     * 
     * @return 操作结果代码
     */
    public abstract long getInfo();

    /**
     * 选择文件
     * 
     * @param fileIndex 文件索引
     * @return 操作结果代码
     */
    public abstract long selectFile(int fileIndex);

    /**
     * 从卡中读取二进制文件
     * 
     * @param fileID 文件ID
     * @param startOffset 起始偏移量
     * @param length 读取长度
     * @param data 读取数据
     * @return 操作结果代码
     */
    public abstract long readBinary(int fileID, int startOffset, int length, ArrayList<Byte> data);

    /**
     * 读取文件的内部实现
     * 
     * @param fileID 文件ID
     * @param startOffset 起始偏移量
     * @param data 读取数据
     * @return 操作结果代码
     */
    protected final long readFile(int fileID, int startOffset, ArrayList<Byte> data) {
        // Sets lastError and returns it; the offset and selection failures below return a code
        // without always going through this path.
        if (reader == null) {
            lastError = 0xE0130019L;
            return lastError;
        }
        // checkLimitB already stored 0xE010001E in lastError; the same value is returned here.
        if (!checkLimitB(startOffset)) {
            return 0xE010001EL;
        }
        // The file is selected before every read; a nonzero result is returned unchanged and
        // lastError is left to selectFile.
        long error = selectFile(fileID);
        if (error != 0) {
            return error;
        }
        // One-byte body 0x00 after P1/P2 as built by setApdu.
        byte[] buffer = new byte[1];
        buffer[0] = 0x00;
        ApduCommand apdu = new ApduCommand(this.handle, ApduCommand.CardType.EID_SMARTCARD);
        // The offset is split into P1 (high byte) and P2 (low byte), so only the low 16 bits are
        // sent; e.g. 0x0123 gives P1 0x01, P2 0x23.
        apdu.setApdu((byte) 0x00, (byte) 0xB0, (byte) ((startOffset >> 8) & 0xFF), (byte) (startOffset & 0xFF), buffer);
        ByteResult response = new ByteResult();
        ByteResult errorCode = new ByteResult();
        error = reader.SendApdu(apdu.toBytes(), response, errorCode);
        if (error != 0) {
            lastError = error;
            return lastError;
        }
        // The status word is read big-endian; 0x9000 is the only accepted status.
        int responseCode = ByteUtils2.toIntBigEndian(errorCode.arrData);
        if (responseCode != 0x9000) {
            // A card status is folded into the error code by OR, e.g. status 0x6A82 gives
            // 0xE0106A82.
            lastError = 0xE0100000L | responseCode;
            return lastError;
        }
        if (response.arrData != null) {
            // Bytes are appended, so data keeps anything already in it; a null response adds
            // nothing but still returns success.
            for (int i = 0; i < response.arrData.length; i++) data.add(response.arrData[i]);// 将响应数据追加到data中
        }
        return 0;
    }

    /**
     * 初始化对称加密
     * 
     * @param keyAlg 密钥算法
     * @param keyID 密钥ID
     * @param keyOffset 密钥偏移量
     * @return 操作结果代码
     */
    public abstract long initSymmetric(int keyID, Constants.TEID_SYMMERTIC_ALG keyAlg, ArrayList<Byte> keyOffset);

    /**
     * 进行对称加密
     * 
     * @param keyID 密钥ID
     * @param encrpytMode 加密模式
     * @param key 密钥
     * @param keyAlg 密钥算法
     * @param plaintext 明文
     * @param ciphertext 密文
     * @return 操作结果代码
     */
    public long encryptSymmetric(int keyID, Constants.TEID_SYMMERTIC_MODE encrpytMode, ArrayList<Byte> key,
                                  Constants.TEID_SYMMERTIC_ALG keyAlg, ArrayList<Byte> plaintext, ArrayList<Byte> ciphertext) {
        // Default returns success without touching the output lists; subclasses override it when
        // supported.
        return 0;
    }

    /**
     * 获取随机数
     * 
     * @param length 随机数长度
     * @param random 随机数
     * @return 操作结果代码
     */
    public abstract long getRandom(int length, ArrayList<Byte> random);

    /**
     * 非对称加密
     * 
     * @param keyAlg 密钥算法
     * @param keyID 密钥ID
     * @param plaintext 明文
     * @param ciphertext 密文
     * @return 操作结果代码
     */
    public abstract long asymmetricEncrypt(Constants.TEID_ASYMMERTIC_ALG keyAlg, int keyID, ArrayList<Byte> plaintext, ArrayList<Byte> ciphertext);

    /**
     * 哈希计算
     * 
     * @param hashAlg 哈希算法
     * @param dataLength 数据长度
     * @param data 数据
     * @param hashResult 哈希结果
     * @return 操作结果代码
     */
    public abstract long hash(Constants.TEID_HASH_ALG hashAlg, int dataLength, ArrayList<Byte> data, ByteResult hashResult);

    /**
     * 获取卡的能力信息
     * 
     * @param info 能力信息
     * @return 操作结果代码
     */
    public abstract long getAbility(UaiInfo.ABILITY_INFO info);

    /**
     * 获取PIN码的最小最大长度
     * 
     * @param pinLimits PIN码的最小最大长度
     * @return 操作结果代码
     */
    public abstract long getPinLimits(UaiInfo.PinMinMaxLen pinLimits);

    /**
     * 验证PIN码
     * 
     * @param pin PIN码
     * @param pinResult PIN码验证结果
     * @return 操作结果代码
     */
    public abstract long verifyPin(String pin, UaiInfo.PinResult pinResult);

    /**
     * 修改PIN码
     * 
     * @param oldPin 原PIN码
     * @param newPin 新PIN码
     * @param pinResult PIN码修改结果
     * @return 操作结果代码
     */
    public abstract long changePin(String oldPin, String newPin, UaiInfo.PinResult pinResult);

    /**
     * 对称加密
     * 
     * @param data 数据
     * @param keyAlg 密钥算法
     * @param keyLength 密钥长度
     * @param orderEnd 结束顺序
     * @param result 结果
     * @param asymmetricAlg 非对称算法
     * @return 操作结果代码
     */
    public long symmetricEncrypt(ArrayList<Byte> data, Constants.TEID_SYMMERTIC_ALG keyAlg, int keyLength, Constants.TEID_END_ORDER orderEnd,
                                     UaiInfo.IntResult result, Constants.TEID_ASYMMERTIC_ALG asymmetricAlg) {
        // Default returns success and leaves result untouched.
        return 0;
    }

    /**
     * 获取标志
     * 
     * @param flag 标志
     * @return 操作结果代码
     */
    public abstract long getFlag(boolean flag);

    /**
     * 对称加密和解密
     * 
     * @param encrpyt 加密
     * @param keyLength 密钥长度
     * @param mode 模式
     * @param dataLength 数据长度
     * @param key 密钥
     * @param data 数据
     * @param result 结果
     * @return 操作结果代码
     */
    public long symmetricCrypt(boolean encrpyt, int keyLength, Constants.TEID_SYMMERTIC_MODE mode,
                                    int dataLength, ArrayList<Byte> key, ArrayList<Byte> data, ArrayList<Byte> result) {
        // Default returns success with result left unchanged.
        return 0;
    }

    /**
     * 使用算法进行对称加密和解密
     * 
     * @param encrpyt 加密
     * @param algorithm 算法
     * @param dataLength 数据长度
     * @param mode 模式
     * @param key 密钥
     * @param input 输入
     * @param result 结果
     * @return 操作结果代码
     */
    public long symmetricCryptWithAlg(boolean encrpyt, Constants.TEID_SYMMERTIC_ALG algorithm, int dataLength,
                                          Constants.TEID_SYMMERTIC_MODE mode, ArrayList<Byte> key, ArrayList<Byte> input, ArrayList<Byte> result) {
        // Default returns success with result left unchanged.
        return 0;
    }

    /**
     * 设置读卡器
     * 
     * @param reader 读卡器
     */
    protected final void setReader(CardReader reader) {
        this.reader = reader;
    }

    /**
     * 检查文件索引是否在范围内
     * 
     * @param index 文件索引
     * @return 是否在范围内
     */
    protected final boolean isInRange(long index) {
        // Both bounds are inclusive; a failure also records 0xE010001D in lastError.
        if (index < lowerLimit || index > upperLimit) {
            lastError = 0xE010001DL;
            return false;
        } else {
            return true;
        }
    }

    /**
     * 进行对称加密和解密更新
     * 
     * @param keyID 密钥ID
     * @param mode 模式
     * @param key 密钥
     * @param keyAlg 密钥算法
     * @param input 输入
     * @param result 结果
     * @return 操作结果代码
     */
    public long symmetricUpdate(int keyID, Constants.TEID_SYMMERTIC_MODE mode, ArrayList<Byte> key,
                                    Constants.TEID_SYMMERTIC_ALG keyAlg, ArrayList<Byte> input, ArrayList<Byte> result) {
        // Default returns success with result left unchanged.
        return 0;
    }

    /**
     * 非对称验证
     * 
     * @param signature 签名算法
     * @param verifyMode 验证模式
     * @param publicKey 公钥
     * @param privateKey 私钥
     * @return 操作结果代码
     */
    public abstract long asymmetricVerify(Constants.TEID_ASYMMERTIC_ALG signature, int verifyMode,
                                          ArrayList<Byte> publicKey, ArrayList<Byte> privateKey);

    /**
     * 设置特权
     * 
     * @param privilege 特权
     * @return 操作结果代码
     */
    public abstract long setPrivilege(boolean privilege);

    /**
     * 检查限制B
     * 
     * @param offset 偏移量
     * @return 是否在限制B内
     */
    protected final boolean checkLimitB(long offset) {
        // Inclusive upper bound only; negative offsets pass this check.
        if (offset > limitB) {
            lastError = 0xE010001EL;
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查限制C
     * 
     * @param index 文件索引
     * @return 是否在限制C内
     */
    protected final boolean checkLimitC(long index) {
        // Inclusive upper bound; only the failure path writes lastError.
        if (index > limitC) {
            lastError = 0xE010000DL;
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查限制D
     * 
     * @param index 文件索引
     * @return 是否在限制D内
     */
    protected final boolean checkLimitD(long index) {
        // Inclusive upper bound; only the failure path writes lastError.
        if (index > limitD) {
            lastError = 0xE010001FL;
            return false;
        } else {
            return true;
        }
    }
}
