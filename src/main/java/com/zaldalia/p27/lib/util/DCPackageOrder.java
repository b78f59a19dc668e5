/*
 * Builds command payloads: framed packets with a BCD length and an XOR check char, single TLV
 * items, PIN blocks and random data. getLRCSendOrder wraps an APDU body in a frame, while
 * packagingTLV and type2Element convert between element numbers and one-char type codes whose top
 * two bits carry flags. The getPinBlock variants and getRandom return byte values packed into
 * strings. Everything is static and keeps no state, leaning on DCCharUtils for hex, char and byte
 * conversion and on DES3Utils for the one encrypted PIN block.
 */
package com.zaldalia.p27.lib.util;

import java.security.SecureRandom;

public class DCPackageOrder {
	private static final String TAG="PackageOrder";
	
	/***LRC校验-----总长度不包括STX[K][0x4b][或L][0x4c]0x02,LRC,ETX包含[K][0x4b][或L][0x4c]和前面的长度AL1 AL2 
	 * ****/
	public static byte[] getLRCSendOrder(char start_bit_1,char start_bit_2,char Indicating_Bit,char Order_ID_1,char Order_ID_2,
			char SSC,byte[] APDUData,char ETX)
	{
		int order_leng=0;
		if(APDUData!=null)order_leng=APDUData.length;
		// The length counts the APDU plus 4, the four header chars (Indicating_Bit, both order
		// IDs, SSC) that follow the length field; a null APDU gives 4.
		order_leng=order_leng+4;
		
		// The decimal count is zero-padded to four digits and then parsed as hex, giving BCD: a
		// 10-byte APDU gives 14, then "0014", then 0x00 and 0x14.
		String ol=""+order_leng;
		int sol=ol.length();
		for(int i=sol;i<4;i++)
			ol="0"+ol;
		
		char [] tol=DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray(ol));
		
		char ol1=tol[0];
		char ol2=tol[1];
		
		/*总字节数不包括[CC][LC]*/
		byte[] tb1=DCCharUtils.StringToByteArray(""+ol1+ol2+Indicating_Bit+Order_ID_1+Order_ID_2+SSC);
		int tl1=tb1.length;

		int tl2=0;
		if(APDUData!=null)tl2=APDUData.length;
		// The XOR check covers the length, the header chars and the APDU, but not the start bits
		// or ETX.
		byte[] tbXor=new byte[tl1+tl2];

		System.arraycopy(tb1, 0, tbXor, 0, tl1);
		if(APDUData!=null)System.arraycopy(APDUData, 0, tbXor, tl1, tl2);
		
		char cLrc=DCCharUtils.encXORInt(tbXor);
		
		DCCharUtils.showLog(TAG, "cLrc::"+cLrc+">>>(int) cLrc::"+(int) cLrc);
		
		byte[] tb0=DCCharUtils.StringToByteArray(""+start_bit_1+start_bit_2);
		int tl0=tb0.length;
		
		byte[] tb3=DCCharUtils.StringToByteArray(""+ETX+cLrc);
		int tl3=tb3.length;
		
		// Frame layout: start bits, length, header chars, APDU, ETX, then the check char.
		byte[] retBytes=new byte[tl0+tl1+tl2+tl3];
		
		System.arraycopy(tb0, 0, retBytes, 0, tl0);
		System.arraycopy(tb1, 0, retBytes, tl0, tl1);
		if(APDUData!=null)System.arraycopy(APDUData, 0, retBytes, tl0+tl1, tl2);
		System.arraycopy(tb3, 0, retBytes, tl0+tl1+tl2, tl3);
		
		return retBytes;
	}
	
	/*****打包TLV****/
	public static String packagingTLV(int element,String nValue){
		char nType=element2Type(element);
		// Unknown elements map to 0xff00 and produce an empty string.
		if(nType==0xff00) return "";
		// Flag bits go into the top two bits of the type: element 4 gives 0x01|0x80 = 0x81, so a
		// 4-char value packs as 0x81, 0x04, value; element 255 gets no flag.
		switch (element) {
		case 5:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 25:
		case 26:
		case 33:
		case 34:
			nType|=0xc0;
			break;
		case 4:
		case 10:
		case 19:
		case 20:
		case 24:
		case 28:
		case 39:
		case 251:
		case 252:
			nType|=0x80;
			break;
		case 17:
			nType|=0x40;
			break;
		}
		int nLength=nValue.length();
		return ""+nType+((char)nLength)+nValue;
	}
	
	/*******element转成type，未知element返回0xff00******/
	private static char element2Type(int element){
		int numType=0xff00;
		switch (element) {
		case 4:
			numType=0x01;
			break;
		case 5:
			numType=0x02;
			break;
		case 8:
			numType=0x03;
			break;
		case 9:
			numType=0x04;
			break;
		case 10:
			numType=0x05;
			break;
		case 11:
			numType=0x06;
			break;
		case 12:
			numType=0x07;
			break;
		case 13:
			numType=0x08;
			break;
		case 14:
			numType=0x09;
			break;
		case 15:
			numType=0x0a;
			break;
		case 16:
			numType=0x0b;
			break;
		case 17:
			numType=0x0c;
			break;
		case 19:
			numType=0x0d;
			break;
		case 20:
			numType=0x0e;
			break;
		case 24:
			numType=0x0f;
			break;
		case 25:
			numType=0x10;
			break;
		case 26:
			numType=0x11;
			break;
		case 28:
			numType=0x12;
			break;
		case 33:
			numType=0x13;
			break;
		case 34:
			numType=0x14;
			break;
		case 39:
			numType=0x16;
			break;
		case 251:
			numType=0x17;
			break;
		case 252:
			numType=0x18;
			break;
		case 255:
			numType=0x19;
			break;
		}
		return (char) numType;
	}
	
	/*******type转成element******/
	public static int type2Element(char type){
		// Masking with 0x3f strips packagingTLV's flags, so 0x81 and 0xc1 both give 4; unlisted
		// codes give 0, and 0x15 maps to 36, which element2Type has no case for.
		char rNum = (char) (type & 0x3f);
		int rValue=0;
		switch (rNum) {
		case 0x01:
			rValue=4;
			break;
		case 0x02:
			rValue=5;
			break;
		case 0x03:
			rValue=8;
			break;
		case 0x04:
			rValue=9;
			break;
		case 0x05:
			rValue=10;
			break;
		case 0x06:
			rValue=11;
			break;
		case 0x07:
			rValue=12;
			break;
		case 0x08:
			rValue=13;
			break;
		case 0x09:
			rValue=14;
			break;
		case 0x0a:
			rValue=15;
			break;
		case 0x0b:
			rValue=16;
			break;
		case 0x0c:
			rValue=17;
			break;
		case 0x0d:
			rValue=19;
			break;
		case 0x0e:
			rValue=20;
			break;
		case 0x0f:
			rValue=24;
			break;
		case 0x10:
			rValue=25;
			break;
		case 0x11:
			rValue=26;
			break;
		case 0x12:
			rValue=28;
			break;
		case 0x13:
			rValue=33;
			break;
		case 0x14:
			rValue=34;
			break;
		case 0x15:
			rValue=36;
			break;
		case 0x16:
			rValue=39;
			break;
		case 0x17:
			rValue=251;
			break;
		case 0x18:
			rValue=252;
			break;
		case 0x19:
			rValue=255;
			break;
		}
		
		return rValue;
	}
	
	
	
	/**********PIN块拼装，返回明文非密文********/
	public static String getPinBlock(String pin)
	{
		// Byte 0 is fixed at 6 and unfilled bytes stay 0xFF; the first six pin chars fill bytes 1
		// to 3, so "123456" gives 06 12 34 56 FF FF FF FF, and a shorter or non-hex pin throws.
		char[]pinCh={6,255,255,255,255,255,255,255};
		
		for(int i=0;i<6;i=i+2){
			int i1=Integer.valueOf(pin.substring(i, i+2), 16);
			pinCh[i/2+1]=(char)i1;
		}
		
		byte[] iOA=new byte[8];
		for(int i=0;i<8;i++){
			iOA[i]=(byte) (pinCh[i] &0xff);
		}
		return new String(DCCharUtils.ByteToCharArray(iOA));
	}
	
	
	/**********PIN块与卡号异或，返回明文非密文；type为1时返回未异或的PIN块********/
	public static String getPinBlock(String pin,String pan,int type)
	{
		int panLen=pan.length();
		// Under 16 characters the method returns an error text, not a block.
		if(panLen<16) return "CardNumber Length Error";
		
		// The 12 digits before the last one fill bytes 2 to 7: PAN 1234567890123456 gives 00 00 45
		// 67 89 01 23 45, and XOR with the block for "123456" yields 06 12 71 31 76 FE DC BA.
		String panSub=pan.substring(panLen-13,panLen-1);
		char[] panCh=new char[8];
		for(int i=0;i<12;i=i+2){
			String s1=panSub.substring(i, i+2);
			int i1=Integer.valueOf(s1, 16);
			panCh[i/2+2]=(char)i1;
		}
		
		char[]pinCh={6,255,255,255,255,255,255,255};
		
		for(int i=0;i<6;i=i+2){
			String s1=pin.substring(i, i+2);
			int i1=Integer.valueOf(s1, 16);
			pinCh[i/2+1]=(char)i1;
		}
		// type 1 skips the PAN XOR and returns pinCh as it is.
		if(type==1){
			return new String(pinCh);
		}
		byte[] iOA=new byte[8];
		for(int i=0;i<8;i++){
			iOA[i]=(byte) (pinCh[i] ^ panCh[i]);
		}
		DCCharUtils.showLogD(TAG, "PinBlock length::"+iOA.length);
		return new String(DCCharUtils.ByteToCharArray(iOA));
	}
	
	public static String getPinBlockNoPan(String pin)
	{
		int pinLen=pin.length();
		// The PIN is padded with F to 14 digits and led by its length as hex text, then parsed to
		// bytes and encrypted by DES3Utils.encryptMode under PIN_ENCKey; a PIN longer than 14 is
		// not padded.
		for(int i=0;i<14-pinLen;i++){
			pin=pin+"F";
		}
		String pinLenHex=DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(""+((char)pinLen)));
		byte[] iOA=DCCharUtils.hexString2ByteArray(pinLenHex+pin);

		byte[] encbs=DES3Utils.encryptMode(DCCharUtils.StringToByteArray(DcConstant.PIN_ENCKey), iOA);
		DCCharUtils.showLogD(TAG, "PinBlock length::"+iOA.length);
		DCCharUtils.showLogD(TAG, "PinBlock_Enc::"+DCCharUtils.showResult16Str(encbs));
		return DCCharUtils.showResult16Str(encbs);
	}
	
	public static String getRandom()
	{
		StringBuffer sbf=new StringBuffer();
		String[] tss={"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
		SecureRandom ran =new SecureRandom();
		// 32 random hex digits, parsed as hex, give 16 random byte values.
		for(int i=0;i<32;i++){
			int rt=ran.nextInt(16);
			sbf.append(tss[rt]);
		}
		return new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray(sbf.toString())));
	}
}
