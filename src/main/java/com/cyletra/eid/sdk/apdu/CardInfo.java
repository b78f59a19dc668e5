/*
 * Holds one parsed card information record: a 40-byte payload, signing and encryption algorithms,
 * six 16-bit lengths and a 32-bit counter. parse fills every field from a byte list starting at
 * startPos, covering offsets 0 to 58. reset returns each field to zero or null, and the
 * constructor allocates the payload once and then resets. Two-byte and four-byte values are
 * assembled by ApduCommand.toShort and ApduCommand.toInt.
 */
package com.cyletra.eid.sdk.apdu;

import com.cyletra.eid.sdk.data.eiduai.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CardInfo 类，表示智能卡的详细信息。
 * 该类用于存储有关卡特性的信息，包括签名和加密算法的详细信息。
 *
 */

public final  class CardInfo
{
    /**字节负载。*/
    public byte[] payload;//40个字节的负载
    /**签名算法。*/
    public Constants.TEID_ASYMMERTIC_ALG signAlg;//1个字节的签名算法
    /**加密算法。*/
    public Constants.TEID_ASYMMERTIC_ALG encAlg;//1个字节的加密算法
    /**长度D。*/
    public short lengthD;
    /**长度E。*/
    public short lengthE;
    /**长度F。*/
    public short lengthF;
    /**长度G。*/
    public short lengthG;
    /**长度H。*/
    public short lengthH;
    /**长度I。*/
    public short lengthI;
    /**计数器。*/
    public int counter;//4个字节
    
    /**
     * 构造函数，创建实例并重置为默认值。
     *
     */
    CardInfo()//构造函数
    {
        // The payload is allocated once with a fixed length of 40; reset and parse write into this
        // same array, and parse copies exactly payload.length bytes.
        this.payload = new byte[40];//初始化
        reset();
    }
    
    /**
     * 重置此实例到默认值。
     */
    public final void reset()//初始化
    {
        Arrays.fill( this.payload, (byte) 0);//用0填充
        this.signAlg = null;
        this.encAlg = null;
        this.lengthD = 0;
        this.lengthE = 0;
        this.lengthF = 0;
        this.lengthG = 0;
        this.lengthH = 0;
        this.lengthI = 0;
        this.counter = 0;
    }
    
    /**
     * 解析信息碎片的字节数据到此实例。
     *
     * @param list
     *            信息碎片数据。
     * @param startPos
     *            开始处理的位置。
     */
    public final void parse(ArrayList<Byte> list, int startPos)//解析信息
    {
        // 复制从startPos开始的40个字节到payload
        for (int i = 0; i < payload.length; i++)
        {
            // Throws IndexOutOfBoundsException if the list holds fewer than startPos + 40
            // elements; in total parse reads up to startPos + 58.
            payload[i] = list.get(startPos + i);
        }
    // Offsets from startPos: 40 signing algorithm, 41 encryption algorithm, 42 to 53 the six
    // lengths, 54 skipped, 55 to 58 the counter.
    int index = startPos+40;//第41个字节，从0开始排
        //存储签名算法  根据单字节存入签名算法类型
        switch (list.get(index++).byteValue()) {
            // Each known code is a single bit value (1, 2, 4, 8, 16, 32); any other byte, such as
            // 0 or 3, leaves signAlg null rather than failing.
            case 1:
                signAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024;
                break;
            case 2:
                signAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048;
                break;
            case 32:
                signAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280;
                break;
            case 4:
                signAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_1;
                break;
            case 8:
                signAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_2;
                break;
            case 16:
                signAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_3;
                break;
            default:
                signAlg = null;
                break;
        }
        //存储加密算法，根据单字节存入加密算法类型
        switch (list.get(index++).byteValue()) {
            // The next byte is mapped by the same table, and an unknown code likewise gives null.
            case 1:
                encAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1024;
                break;
            case 2:
                encAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA2048;
                break;
            case 32:
                encAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_RSA1280;
                break;
            case 4:
                encAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_1;
                break;
            case 8:
                encAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_2;
                break;
            case 16:
                encAlg = Constants.TEID_ASYMMERTIC_ALG.TEID_ALG_SM2_3;
                break;
            default:
                encAlg = null;
                break;
        }
        

        
        //每两个字节组成一个short
        lengthD = ApduCommand.toShort(list.get(index++).byteValue(), list.get(index++).byteValue());
        // Java evaluates arguments left to right, so each pair passes the lower-index byte first;
        // lengthD used offsets 42 and 43, and lengthE takes 44 and 45.
        lengthE = ApduCommand.toShort(list.get(index++).byteValue(), list.get(index++).byteValue());
        
        // A list too short for these reads throws part way, leaving payload and the earlier fields
        // already overwritten.
        lengthF = ApduCommand.toShort(list.get(index++).byteValue(), list.get(index++).byteValue());
        lengthG = ApduCommand.toShort(list.get(index++).byteValue(), list.get(index++).byteValue());
        lengthH = ApduCommand.toShort(list.get(index++).byteValue(), list.get(index++).byteValue());
        // After lengthI, index is startPos + 54, the byte the next step skips.
        lengthI = ApduCommand.toShort(list.get(index++).byteValue(), list.get(index++).byteValue());
        //跳过一个字节，计数器的4个字节按倒序传入
        index++;
        // index points just past the skipped byte here, so index .. index + 3 are the four counter
        // bytes, passed in reverse order; e.g. bytes at +55..+58 go to toInt as +58, +57, +56,
        // +55.
        counter=ApduCommand.toInt(list.get(index + 3).byteValue(),
        list.get(index + 2).byteValue(),list.get(index + 1).byteValue(),list.get(index).byteValue());
    }
}
