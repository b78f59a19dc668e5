/*
 * Holds the shared constants and settings of this library: logging switches, key material,
 * preference names, trade result codes, the numeric state codes under the Out Message heading, and
 * the char values used to build and check command frames. Most members are static final, but the
 * flags, keys, server text, MESSAGE_SSC and the POS init states are plain statics whose changes
 * every class sees. Loading the class runs DCCharUtils conversions to build the two keys. Frame
 * values are chars, the same type getLRCSendOrder takes for its header parameters, and the APDU
 * status bytes use the same char form.
 */
package com.zaldalia.p27.lib.util;

public class DcConstant {
	/**
	 * TOTime is final; the flags, keys, server text and preference names after it are plain
	 * statics that any code can reassign, with every reader seeing the change.
	 */
	public static final int TOTime=30;
	
	public static boolean isDebug=true;
	/**
	 * While isWriterLog is false, LogWriter.open opens no file and every LogWriter.print returns
	 * without writing.
	 */
	public static boolean isWriterLog=false;
	/**
	 * MACKey is held as plain text in a non-final field.
	 */
	public static String MACKey="12345678";
	/**
	 * Both keys are built when the class loads, by parsing a 32-digit hex string through
	 * DCCharUtils into bytes and then chars; getPinBlockNoPan turns PIN_ENCKey back into bytes as
	 * the DES3Utils key.
	 */
	public static String REGION_55_ENCKey=new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
	public static String PIN_ENCKey=new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));

	/**
	 * SERVER_IP holds its value as dotted text and is not final.
	 */
	public static String SERVER_IP="192.168.2.115";
	
	//系统SP
	public static String SYSPREFERENCE="com.zaldalia.p27";
	//签到截止时间
	public static String SYSPREFERENCE_TIME="signtime";
	//60域2的SP
	public static String SYSPREFERENCE_60_2="region_60_2";
	
	//转账交易
	public static final String TRADE_VALUE_SUCCESS="0000";
	/**
	 * Trade result codes are four-digit strings: success is 0000, the exceptions run 0001 to 0006,
	 * and TRADE_STATE_TAG holds the same text as success.
	 */
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME="0002";
	public static final String TRADE_VALUE_EXCEPTION_ERROR="0001";
	public static final String TRADE_VALUE_EXCEPTION_CARD="0003";
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT="0004";
	public static final String TRADE_VALUE_EXCEPTION_SWIPER_IC="0005";
	public static final String TRADE_VALUE_EXCEPTION_CODE="0006";
	
	//交易状态返回头
	public static final String TRADE_STATE_TAG="0000";
	
	
	//音频播放器是否关闭
	public static final String AUDIOSTATEPREFERENCES="com.zaldalia.cswiperapi.audiopreferences";
	
	/**Out Message---start ***/
	/**录音状态(交易状态)****/
	//连接成功
	public static final int STATE_CONNECT_SUCCESS=1001;
	//连接失败
	public static final int STATE_CONNECT_FAIL=1002;
	//未连接
	public static final int STATE_NO_CONNECTED=1003;
	//断开连接
	public static final int STATE_DISCONNECTED=1004;
	//发送指令
	public static final int STATE_SEND_ORDER=1005;
	//接收返回数据
	public static final int STATE_RECEIVE_MSG=1006;
	//加密参数
	public static final int STATE_ENC_DATA=1007;
	//加密结果
	public static final int STATE_ENC_RESULT=1008;
	//解密参数
	public static final int STATE_DEC_DATA=1009;
	//解密结果
	public static final int STATE_DEC_RESULT=1010;
	//获取设备信息
	public static final int STATE_GET_DEVICEINFO=1011;
	//获取设备信息结果
	public static final int STATE_GET_DEVICEINFO_RESULT=1012;
	//开启磁道IC卡刷卡
	public static final int STATE_OPEN_DEVICE_ICORUP=1013;
	//开启磁道IC卡刷卡结果
	public static final int STATE_OPEN_DEVICE_ICORUP_RESULT=1014;
	
	//开启IC卡刷卡
	public static final int STATE_OPEN_DEVICE_IC=1015;
	//开启IC卡刷卡——结果
	public static final int STATE_OPEN_DEVICE_IC_RESULT=1016;
	
	//开启磁道卡刷卡
	public static final int STATE_OPEN_DEVICE_UP=1017;
	
	//开启磁道卡刷卡______结果
	public static final int STATE_OPEN_DEVICE_UP_RESULT=1018;
	
	//读取IC卡卡号
	public static final int STATE_GET_ICCARD_NUMBER=1019;
	
	//读取IC卡卡号______结果
	public static final int STATE_GET_ICCARD_NUMBER_RESULT=1020;
	
	//读取磁道卡卡号
	public static final int STATE_GET_UPCARD_NUMBER=1021;
	
	//读取磁道卡卡号______结果
	public static final int STATE_GET_UPCARD_NUMBER_RESULT=1022;

	// 取消当前操作---------------------------STATE_CANCLE_OPER_RESULT（1024）
	public static final int STATE_CANCLE_OPER = 1023;
	/**
	 * Every operation code has its result at the next integer, here 1023 and 1024, and no two
	 * state codes share a value, so a receiver can switch on them.
	 */
	public static final int STATE_CANCLE_OPER_RESULT = 1024;

	/***
	 * 交易读卡信息---------------------------STATE_DEAL_PBOC_TRANSMIT_RESULT（1026）
	 * 输入参数: 交易类型(1 消费/ 3 预授权/
	 * 4 指定账号圈存即时入账/ 5 指定账号圈存非即时入账/ 6 现金充值) 交易金额 输出参数: 卡片序列号 EC余额 IC卡数据（TLV）
	 * 磁道卡信息
	 */
	public static final int STATE_DEAL_PBOC_TRANSMIT = 1025;
	public static final int STATE_DEAL_PBOC_TRANSMIT_RESULT = 1026;
	
	//二次读卡操作STATE_DEAL_PBOC_TWO_TRANSMIT---------------------------STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT（1028）
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT =1027;
	/**
	 * 1027 and 1028 follow the 1025/1026 pair directly; the codes 1029 to 1048 are declared
	 * further down.
	 */
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT=1028;
	
	// 计算和检查MAC STATE_CALCMAC_TRANSMIT--------------------STATE_CALCMAC_TRANSMIT_RESULT(1050)
	public static final int STATE_CALCMAC_TRANSMIT = 1049;
	/**
	 * The MAC pair jumps to 1049 and 1050 because 1029 to 1048 go to the pairs declared after
	 * STATE_PRESSCANCLE.
	 */
	public static final int STATE_CALCMAC_TRANSMIT_RESULT = 1050;
	
	// IC卡数据验证STATE_VERIFYMAC_TRANSMIT--------------------STATE_VERIFYMAC_TRANSMIT_RESULT(1052)
	public static final int STATE_VERIFYMAC_TRANSMIT = 1051;
	public static final int STATE_VERIFYMAC_TRANSMIT_RESULT = 1052;
	
	// IC卡脚本结果通知-------------------------------STATE_WRITE_USERINFO_RESULT（1054）
	public static final int STATE_WRITE_USERINFO = 1053;
	public static final int STATE_WRITE_USERINFO_RESULT = 1054;
	
	/***
	 * 延迟读卡信息---------------------------STATE_READ_USERINFO_RESULT（1056）
	 * 输入参数: 卡片序列号 交易金额 输出参数: 卡片序列号 IC卡数据(TLV)
	 */
	public static final int STATE_READ_USERINFO = 1055;
	public static final int STATE_READ_USERINFO_RESULT = 1056;
	
	// 获取设备IC卡编号STATE_GET_IC_CARDNUM_RESULT---------------------(1058)
	public static final int STATE_GET_IC_CARDNUM = 1057;
	public static final int STATE_GET_IC_CARDNUM_RESULT = 1058;
	
	// 写入设备信息-----------------------------STATE_WRITE_DEVICEINFO_RESULT（1060）
	public static final int STATE_WRITE_DEVICEINFO = 1059;
	public static final int STATE_WRITE_DEVICEINFO_RESULT = 1060;
	
	// 升级设备-------------------------------STATE_UPDATE_HARDWARE_RESULT（1062）
	public static final int STATE_UPDATE_HARDWARE = 1061;
	public static final int STATE_UPDATE_HARDWARE_RESULT = 1062;
	
	// 交易状态扫描
	public static final int STATE_SCAN_SUCCESS = 1063;
	public static final int STATE_SCAN_OVER = 1064;
	
	/**
	 * Values 1065 and 1066 are not assigned; the codes resume at 1067.
	 */
	public static final int STATE_DETECTEDCARD=1067;
	
	
	//超时
	public static final int STATE_OUTTIME=1068;
	//没有检测到电子钱包卡
	public static final int STATENEEDICCARD=1069;
	
	//交易处理STATE_DEAL_EMV_TRANSMIT_RESULT（1070）
	public static final int STATE_DEAL_EMV_TRANSMIT_RESULT=1070;
	
	//按过取消键
	public static final int STATE_PRESSCANCLE=1071;
	
	// 设置交易结果-----------------------------STATE_SET_TAC_TRANSMIT_RESULT
	public static final int STATE_SET_TAC_TRANSMIT = 1039;
	/**
	 * From here the pairs are declared out of numeric order and together fill 1029 to 1048;
	 * STATE_DEAL_EMV_TRANSMIT_RESULT (1070) has no request constant, since 1069 is
	 * STATENEEDICCARD.
	 */
	public static final int STATE_SET_TAC_TRANSMIT_RESULT = 1040;

	//查询冲正数据STATE_GET_REVERSAL_TRANSMIT_RESULT
	public static final int STATE_GET_REVERSAL_TRANSMIT=1035;
	public static final int STATE_GET_REVERSAL_TRANSMIT_RESULT=1036;
	
	// 写入本次交易信息-----------------------------STATE_SET_TRADEINFO_TRANSMIT_RESULT
	public static final int STATE_SET_TRADEINFO_TRANSMIT = 1041;
	public static final int STATE_SET_TRADEINFO_TRANSMIT_RESULT = 1042;
	
	// 密码键盘状态检查-----------------------STATE_GET_PIN_STATE_TRANSMIT_RESULT
	public static final int STATE_GET_PIN_STATE_TRANSMIT = 1043;
	public static final int STATE_GET_PIN_STATE_TRANSMIT_RESULT = 1044;
	
	// 主密钥装载-----------------------STATE_LOAD_MAINKEY_TRANSMIT_RESULT
	public static final int STATE_LOAD_MAINKEY_TRANSMIT = 1045;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT_RESULT = 1046;
	
	// 工作密钥装载-----------------------------STATE_LOAD_WORKKEY_TRANSMIT_RESULT(1048)
	public static final int STATE_LOAD_WORKKEY_TRANSMIT = 1047;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT_RESULT = 1048;
	
	// 联机失败IC卡冲正-----------------------STATE_DEL_REVERSAL_TRANSMIT_RESULT
	public static final int STATE_DEL_REVERSAL_TRANSMIT = 1037;
	public static final int STATE_DEL_REVERSAL_TRANSMIT_RESULT = 1038;
	// 交易结束，执行交易结果通知-----------------------STATE_PBOC_END_TRANSMIT_RESULT
	public static final int STATE_PBOC_END_TRANSMIT = 1033;
	public static final int STATE_PBOC_END_TRANSMIT_RESULT = 1034;
	// 删除初始化交易信息-----------------------STATE_DELETE_INITDATA_TRANSMIT_RESULT
	public static final int STATE_DELETE_INITDATA_TRANSMIT = 1029;
	public static final int STATE_DELETE_INITDATA_TRANSMIT_RESULT = 1030;

	// PIN拼装及加密-----------------------STATE_ENC_PINBLOCK_TRANSMIT_RESULT
	public static final int STATE_ENC_PINBLOCK_TRANSMIT = 1031;
	/**
	 * With this pair the range 1001 to 1064 is fully assigned.
	 */
	public static final int STATE_ENC_PINBLOCK_TRANSMIT_RESULT = 1032;
	
	/**Out Message---end ***/
	
	/*****发送校验TAG******/
	public static final char START_CHAR_2_4B= 0x4b;
	/**
	 * The digit in each name does not follow value order: START_CHAR_1_4C is 0x4c ('L') and
	 * START_CHAR_2_4B is 0x4b ('K'), the two start letters named in getLRCSendOrder's comment.
	 */
	public static final char START_CHAR_1_4C = 0x4c;
	/**
	 * 0x03 is the ASCII ETX control code, matching the name of getLRCSendOrder's ETX parameter.
	 */
	public static final char OrderEndTAG = 0x03;

	//IndicationBit
	public static final char IndicatingBit_2F = '/';
	/**
	 * Written as characters, the indicating bits have the ASCII codes 0x2F, 0x3F and 0x4F that
	 * their names end with.
	 */
	public static final char IndicatingBit_3F = '?';
	public static final char IndicatingBit_4F = 'O';

	//Order ID 1
	/****取状态****/
	public static final char OrderId_1_1C = 0x1c;
	/****磁条+IC****/
	public static final char OrderId_1_1E = 0x1e;
	/****磁条****/
	public static final char OrderId_1_1D = 0x1d;
	/****IC 格式化****/
	public static final char OrderId_1_1A = 0x1a;
	/****IC 格式化****/
	public static final char OrderId_1_D1 = 0xd1;
    /*银联主密钥信息*/
	public static final char OrderId_1_F1 = '\u00f1';
	/***取状态****/
	public static final char OrderId_1_80 = 0x80;

	//Order ID 2
	/*****取状态-具体状态*****/
	public static final char OrderId_2_00 = 0x00;
	/*****包长超256*****/
	public static final char OrderId_2_01 = 0x01;

	/*****对时间******/
	public static final char OrderId_2_02 = 0x02;
	/*****取随机数******/
	public static final char OrderId_2_03 = 0x03;
	/*****加密******/
	public static final char OrderId_2_04 = 0x04;
	/*****解密******/
	public static final char OrderId_2_05 = 0x05;
	/*****等待 + 休眠******/
	public static final char OrderId_2_06 = 0x06;
	/*****点亮 + 语音 + 初始化******/
	public static final char OrderId_2_07 = 0x07;
	/*****取返回数据******/
	public static final char OrderId_2_08 = 0x08;
	/*****取设备序列号******/
	public static final char OrderId_2_09 = 0x09;
	/*****取密钥校验值******/
	public static final char OrderId_2_22 = 0x22;
	
	/*****波特率切换******/
	public static final char OrderId_2_21 = 0x21;

	/*****格式化******/
	public static final char OrderId_2_10 = 0x10;
	/****取ID*****/
	public static final char OrderId_2_12 = 0x12;

	/*****取卡号>>>处于刷卡界面******/
	public static final char OrderId_2_1A = 0x1a;

	/*****开启刷卡界面******/
	public static final char OrderId_2_5A = 0x5a;

	/**Order Out end********/

	/**APDU SW1 状态字**********/
	public static final char APDU_SW1_6D = 0x6d;
	
	/**
	 * In ISO 7816 status words, SW1 0x90 with SW2 0x00 means normal completion; first bytes from
	 * 0x62 to 0x6F are warning or error classes.
	 */
	public static final char APDU_SW1_90 = 0x90;
	
	public static final char APDU_SW1_65 = 0x65;
	
	public static final char APDU_SW1_93 = 0x93;
	
	public static final char APDU_SW1_94 = 0x94;
	
	
	/**APDU SW2 状态字**********/
	public static final char APDU_SW2_03 = 0x03;
	public static final char APDU_SW2_00 = 0x00;
	
	/**
	 * These are SW1 values despite sitting under the SW2 heading; the names, not the heading, tell
	 * which status byte each belongs to.
	 */
	public static final char APDU_SW1_67 = 0x67;
	public static final char APDU_SW1_63 = 0x63;
	public static final char APDU_SW1_62 = 0x62;
	public static final char APDU_SW1_6A = 0x6a;
	
	public static final char APDU_SW1_69 = 0x69;
	public static final char APDU_SW1_6E = 0x6e;
	public static final char APDU_SW1_6F = 0x6f;
	/**
	 * The 0x8x SW2 values pair with an SW1 such as 0x69 or 0x6A to give the detailed status.
	 */
	public static final char APDU_SW2_81 = 0x81;
	public static final char APDU_SW2_82 = 0x82;
	public static final char APDU_SW2_83 = 0x83;
	public static final char APDU_SW2_85 = 0x85;
	public static final char APDU_SW2_86 = 0x86;
	public static final char APDU_SW2_87 = 0x87;
	
	/**交易处理TAG**********/
	public static final char TAG_DEAL_PSW = 0x40;
	/**
	 * 0x40 and 0x80 equal the flag bits that packagingTLV ORs into TLV types.
	 */
	public static final char TAG_DEAL_MAC = 0x80;

	
	/**
	 * PARTPAKAGELEN equals the 256 in the comment on OrderId_2_01.
	 */
	public static final int PARTPAKAGELEN=256;
	/**
	 * MESSAGE_SSC is a mutable int shared across the process and starts at 0; its name matches the
	 * SSC parameter of getLRCSendOrder.
	 */
	public static  int MESSAGE_SSC=0;
	
	/**
	 * PosIsNotInit starts false and is not final, so its value is whatever code last set it.
	 */
	public static boolean PosIsNotInit = false;
	
	/**
	 * The three POS init states are non-final statics; 0XFF, 0X00 and 0X01 each fit in one byte,
	 * like the other frame chars.
	 */
	public static char PosInitStateFF = 0XFF;
	public static char PosInitState00 = 0X00;
	public static char PosInitState01 = 0X01;
	
	
	
	/**
	 * Each list begins and ends with a comma, so a search for a name wrapped in commas matches
	 * only a whole entry, even though entries contain spaces and signs.
	 */
	private static final String rValue0Str=",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";
	private static final String rValue1Str=",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";
	/**
	 * One entry of playNeedStop also appears in rValue1Str.
	 */
	private static final String playNeedStop=",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";
}
