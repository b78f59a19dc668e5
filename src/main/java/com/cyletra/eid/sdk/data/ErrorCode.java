/*
 * Maps numeric result codes to Chinese description strings. A code's bits from 16 upward pick a
 * layer by comparison with the four ERR_BASE_* values, and its low 16 bits pick the error. The
 * small values are SDK errors; the larger ones read as smart-card status words in hex, such as
 * ERR_INS_WRONG = 0x6D00. getErrorDescription looks up both kinds in one comparison chain. It
 * builds the result as a layer name, a separator and the error text, and falls back to an
 * unknown-code text.
 */
package com.cyletra.eid.sdk.data;

public class ErrorCode {
	/**
	 * Every constant here except the ERR_BASE_* values has its own text in getErrorDescription.
	 */
	public static final long ERROR_PADDING_DATA_LENGTH = 52L;
	public static final long ERROR_PADDING_TYPE = 51L;
	public static final long ERROR_READ_EID_NUM_FAILED = 50L;
	public static final long ERROR_READ_HASHMAP_FAILED = 49L;
	public static final long ERROR_UNPADDING_DATA = 53L;
	public static final long ERR_ABNORMAL_CODE = 37889L;
	public static final long ERR_APP_LOCK = 37635L;
	public static final long ERR_AUTHEN_METHOD_LOCKED = 27011L;
	public static final long ERR_BAD_ALG = 7L;
	public static final long ERR_BAD_CARDDEV_OBJ = 4L;
	public static final long ERR_BAD_CARD_NAME = 36L;
	public static final long ERR_BAD_CARD_OBJ = 3L;
	public static final long ERR_BAD_DIR_NAME = 14L;
	public static final long ERR_BAD_FILESYSTEM = 37L;
	public static final long ERR_BAD_FILE_ID = 13L;
	public static final long ERR_BAD_FILE_OFFSET = 30L;
	public static final long ERR_BAD_IV = 9L;
	public static final long ERR_BAD_KEY = 10L;
	public static final long ERR_BAD_KEY_TYPE = 17L;
	public static final long ERR_BAD_LEN = 6L;
	public static final long ERR_BAD_MODE = 11L;
	public static final long ERR_BAD_PADDING = 8L;
	public static final long ERR_BAD_PIN_LEN = 29L;
	public static final long ERR_BAD_ROLE = 12L;
	/**
	 * Each layer base has zero low 16 bits. Adding any sub-code up to 0xFFFF therefore leaves both
	 * the layer and the sub-code recoverable.
	 */
	public static final long ERR_BASE_CARD = 3759144960L;
	public static final long ERR_BASE_CARDDEVICE = 3759341568L;
	public static final long ERR_BASE_CONTEXT = 3759210496L;
	public static final long ERR_BASE_UAI = 3759276032L;
	public static final long ERR_CALC = 40L;
	public static final long ERR_CARD_LOCK = 56L;
	public static final long ERR_CLA_WRONG = 28160L;
	public static final long ERR_CMD_FILE_INCOM = 27009L;
	public static final long ERR_CMD_UN_ACCEPT = 26881L;
	public static final long ERR_CONDITION_INVALID = 27013L;
	public static final long ERR_CONTAINER_EXIST = 18L;
	public static final long ERR_CONTAINER_NOT_EXIST = 19L;
	public static final long ERR_DATA_INVALID = 27012L;
	public static final long ERR_DATA_MISSING = 27272L;
	public static final long ERR_DATA_PARAM_WRONG = 27264L;
	public static final long ERR_DATA_WRONG = 28416L;
	public static final long ERR_DEVICE_OPEN = 26L;
	public static final long ERR_DEV_DISABLE = 48L;
	public static final long ERR_DEV_HANDLE = 23L;
	public static final long ERR_DEV_NAME = 24L;
	public static final long ERR_DEV_NOT_OPEN = 54L;
	public static final long ERR_DEV_OPEN_FAILED = 55L;
	public static final long ERR_FCI_P2_INVALID = 25220L;
	public static final long ERR_FILE_EXIST = 15L;
	public static final long ERR_FILE_INVALID = 25219L;
	public static final long ERR_FILE_MISSING = 27266L;
	public static final long ERR_FILE_NOT_EXIST = 16L;
	public static final long ERR_FILE_SHORT = 25218L;
	public static final long ERR_FUNC_ADDRESS = 27L;
	public static final long ERR_FUN_NOT_SUPPORT = 27265L;
	public static final long ERR_GREATER_THAN_EF = 27392L;
	public static final long ERR_INS_WRONG = 27904L;
	public static final long ERR_INVALID_CONTAINER = 20L;
	public static final long ERR_INVALID_PARAM = 5L;
	public static final long ERR_KEYTYPE_NO_SUITE = 38L;
	public static final long ERR_KEY_NOTFOUND = 37891L;
	public static final long ERR_LC_OR_LE = 26368L;
	public static final long ERR_LE_WRONG = 27648L;
	public static final long ERR_LIST_DEV = 22L;
	public static final long ERR_MAC_WRONG = 37634L;
	public static final long ERR_MEMORY = 25985L;
	public static final long ERR_MULTI_DEVICE = 39L;
	public static final long ERR_NODATA_OR_INVALID = 25344L;
	public static final long ERR_NOT_EF = 27014L;
	public static final long ERR_NOT_EID_CARD = 64L;
	public static final long ERR_NOT_INIT = 21L;
	public static final long ERR_NOT_SAFE = 27010L;
	public static final long ERR_NOT_SUPPORT = 2L;
	public static final long ERR_NO_ABILITY_DATA = 35L;
	public static final long ERR_NO_DEV = 25L;
	public static final long ERR_NO_MEMORY = 28L;
	public static final long ERR_NO_OPEN_DEV = 34L;
	public static final long ERR_NO_SN_BIND = 41L;
	public static final long ERR_NO_SPACE = 27268L;
	public static final long ERR_OPEN_MUTEX = 33L;
	public static final long ERR_P1_P2_WRONG = 27270L;
	public static final long ERR_PIN_FAILED = 57L;
	public static final long ERR_RECORD_MISSING = 27267L;
	public static final long ERR_SAFE_MSG_MISSING = 27015L;
	public static final long ERR_SAFE_MSG_NOT_SUPPORT = 26754L;
	public static final long ERR_SAFE_MSG_WRONG = 27016L;
	public static final long ERR_SESSION_INDEX = 31L;
	public static final long ERR_SUCCESS = 0L;
	public static final long ERR_UNKNOWN = 1L;
	public static final long ERR_USER_CANCEL = 32L;

	/**
	 * The result has the form layer name, " ： ", error text.
	 */
	public static String getErrorDescription(long dwErr) {
		String retStr = "";
		int tag = 0;
		long superLayer = 0L;
		long sublayer = 0L;

		retStr = "操作成功";
		// A plain zero returns before any splitting, so it carries no layer name. ERR_BASE_CARD
		// alone instead reaches the sub-code-0 branch below with its layer prefix.
		if (0L == dwErr) {
			retStr = "操作成功";
			return retStr;
		}
		tag = 0;
		// The literal 0xFFFF0000 is an int, so it is sign-extended to a long mask that keeps every
		// bit from 16 upward. For example, ERR_BASE_CARD + ERR_BAD_LEN splits into ERR_BASE_CARD
		// and 6.
		superLayer = dwErr & 0xFFFF0000;
		sublayer = dwErr & 0xFFFF;
		// When no base matches, tag stays 0. A bare sub-code such as ERR_BAD_LEN (6) is therefore
		// described as the unknown layer followed by the data-length text.
		if (superLayer == 3759144960L) {
			tag = 1;
		} else if (superLayer == 3759341568L) {
			tag = 2;
		} else if (superLayer == 3759210496L) {
			tag = 3;
		} else if (superLayer == 3759276032L) {
			tag = 4;
		}
		switch (tag) {
		case 0:
			retStr = "未知层";
			break;
		case 1:
			retStr = "卡片应用层 ";
			break;
		case 2:
			retStr = "卡设备层 ";
			break;
		case 3:
			retStr = "应用上下文环境层";
			break;
		case 4:
			retStr = "统一应用接口层 ";
		}
		// Three of the layer names end in a space and the unknown-layer name does not, so the
		// spacing around the separator differs by layer.
		retStr += " ： ";
		// A layered code whose sub-code is 0 still gets its layer prefix, followed by the success
		// text.
		if (0L == sublayer) {
			retStr += "操作成功";
			return retStr;
		}
		// Sub-codes are tested one at a time and the first match returns. Order matters only for
		// the retry-count check further down, which is a bit test rather than an equality.
		if (1L == sublayer) {
			retStr += "未知错误";
			return retStr;
		} else if (2L == sublayer) {
			retStr += "函数不支持";
			return retStr;
		} else if (3L == sublayer) {
			retStr += "卡对象错误";
			return retStr;
		} else if (4L == sublayer) {
			retStr += "卡设备对象错误";
			return retStr;
		} else {
			if (5L == sublayer) {
				retStr += "参数错误";
				return retStr;
			}
			if (6L == sublayer) {
				retStr += "数据长度错误";
				return retStr;
			}
			if (7L == sublayer) {
				retStr += "算法错误";
				return retStr;
			}
			if (8L == sublayer) {
				retStr += "填充或反填充错误";
				return retStr;
			}
			if (9L == sublayer) {
				retStr += "初始化向量错误";
				return retStr;
			}
			if (10L == sublayer) {
				retStr += "密钥错误";
				return retStr;
			}
			if (11L == sublayer) {
				retStr += "对称算法模式错误";
				return retStr;
			}
			if (12L == sublayer) {
				retStr += "错误的角色";
				return retStr;
			}
			if (13L == sublayer) {
				retStr += "文件ID错误";
				return retStr;
			}
			if (14L == sublayer) {
				retStr += "目录名错误";
				return retStr;
			}
			if (15L == sublayer) {
				retStr += "指定的文件已存在";
				return retStr;
			}
			if (16L == sublayer) {
				retStr += "指定的文件不存在";
				return retStr;
			}
			if (17L == sublayer) {
				retStr += "密钥类型错误";
				return retStr;
			}
			if (18L == sublayer) {
				retStr += "指定的容器已存在";
				return retStr;
			}
			if (19L == sublayer) {
				retStr += "指定的容器不存在";
				return retStr;
			}
			if (20L == sublayer) {
				retStr += "无效的容器";
				return retStr;
			}
			if (21L == sublayer) {
				retStr += "未完成初始化";
				return retStr;
			}
			if (22L == sublayer) {
				retStr += "枚举设备错误";
				return retStr;
			}
			if (23L == sublayer) {
				retStr += "设备句柄错误";
				return retStr;
			}
			if (24L == sublayer) {
				retStr += "设备名错误";
				return retStr;
			}
			if (25L == sublayer) {
				retStr += "无法找到设备";
				return retStr;
			}
			if (26L == sublayer) {
				retStr += "打开设备失败";
				return retStr;
			}
			if (27L == sublayer) {
				retStr += "加载函数地址错误";
				return retStr;
			}
			if (28L == sublayer) {
				retStr += "没有足够的内存";
				return retStr;
			}
			if (29L == sublayer) {
				retStr += "PIN码长度错误";
				return retStr;
			}
			if (30L == sublayer) {
				retStr += "文件偏移错误";
				return retStr;
			}
			if (31L == sublayer) {
				retStr += "会话密钥索引错误";
				return retStr;
			}
			if (32L == sublayer) {
				retStr += "用户已取消";
				return retStr;
			}
			if (33L == sublayer) {
				retStr += "打开互斥错误";
				return retStr;
			}
			if (34L == sublayer) {
				retStr += "无法找到已打开的设备";
				return retStr;
			}
			if (35L == sublayer) {
				retStr += "未找到能力文件";
				return retStr;
			}
			if (36L == sublayer) {
				retStr += "设备名错误";
				return retStr;
			}
			if (37L == sublayer) {
				retStr += "文件系统错误";
				return retStr;
			}
			if (38L == sublayer) {
				retStr += "指定的算法与密钥类型不匹配";
				return retStr;
			}
			if (39L == sublayer) {
				retStr += "不允许插入多个设备";
				return retStr;
			}
			if (40L == sublayer) {
				retStr += "计算错误";
				return retStr;
			}
			if (41L == sublayer) {
				retStr += "没有绑定SN";
				return retStr;
			}
			// Sub-codes 42 to 47 and 58 to 63 have no entry here and fall through to the final
			// unknown-code text.
			if (48L == sublayer) {
				retStr += "设备错误";
				return retStr;
			}
			if (49L == sublayer) {
				retStr += "读取HashMap错误";
				return retStr;
			}
			if (50L == sublayer) {
				retStr += "读取eID号错误";
				return retStr;
			}
			if (51L == sublayer) {
				retStr += "填充类型错误";
				return retStr;
			}
			if (52L == sublayer) {
				retStr += "填充数据长度错误";
				return retStr;
			}
			if (53L == sublayer) {
				retStr += "反填充数据错误";
				return retStr;
			}
			if (54L == sublayer) {
				retStr += "未打开设备";
				return retStr;
			}
			if (55L == sublayer) {
				retStr += "设备打开失败";
				return retStr;
			}
			if (56L == sublayer) {
				retStr += "eID卡已被锁定";
				return retStr;
			}
			if (57L == sublayer) {
				retStr += "PIN校验失败";
				return retStr;
			}
			if (64L == sublayer) {
				retStr += "不是eID卡";
				return retStr;
			}
			// status word 63Cx: low nibble holds the remaining retry count
			if ((sublayer & 0x63C0) == 25536L) {
				// 25536 is 0x63C0, and the test only requires those bits to be set, so 0x63C3
				// yields the remaining-count text with 3 (any count from 0 to 15). None of the
				// status-word equalities checked below has all those bits set, so running this
				// test first hides none of them.
				retStr += "剩余错误次数为"
						+ String.format("%d", new Object[] { Long
								.valueOf(sublayer & 0xF) });
				return retStr;
			}
			if (25218L == sublayer) {
				retStr += "文件长度小于Le";
				return retStr;
			}
			if (25219L == sublayer) {
				retStr += "选择文件无效";
				return retStr;
			}
			if (25220L == sublayer) {
				retStr += "FCI格式与P2指定的不符";
				return retStr;
			}
			if (25985L == sublayer) {
				retStr += "内存错误";
				return retStr;
			}
			if (26368L == sublayer) {
				retStr += "Lc或Le有错";
				return retStr;
			}
			if (26754L == sublayer) {
				retStr += "不支持安全报文";
				return retStr;
			}
			if (26881L == sublayer) {
				retStr += "(命令不接受)无效状态";
				return retStr;
			}
			if (27009L == sublayer) {
				retStr += "命令与文件结构不相容";
				return retStr;
			}
			if (27010L == sublayer) {
				retStr += "安全状态不满足";
				return retStr;
			}
			if (27012L == sublayer) {
				retStr += "引用数据无效";
				return retStr;
			}
			if (27013L == sublayer) {
				retStr += "使用条件不满足";
				return retStr;
			}
			if (27014L == sublayer) {
				retStr += "不满足命令执行的条件(不是当前的EF)";
				return retStr;
			}
			if (27015L == sublayer) {
				retStr += "安全报文数据项丢失";
				return retStr;
			}
			if (27016L == sublayer) {
				retStr += "安全报文数据项不正确";
				return retStr;
			}
			if (27264L == sublayer) {
				retStr += "数据域参数不正确";
				return retStr;
			}
			if (27265L == sublayer) {
				retStr += "功能不支持";
				return retStr;
			}
			if (27266L == sublayer) {
				retStr += "没有找到文件";
				return retStr;
			}
			if (27267L == sublayer) {
				retStr += "没有找到记录";
				return retStr;
			}
			if (27268L == sublayer) {
				retStr += "没有足够的空间";
				return retStr;
			}
			if (27270L == sublayer) {
				retStr += "P1,P2参数不正确";
				return retStr;
			}
			if (27272L == sublayer) {
				retStr += "未找到引用数据";
				return retStr;
			}
			if (27392L == sublayer) {
				retStr += "参数错误(偏移地址超出了EF)";
				return retStr;
			}
			// Only the exact value 0x6C00 reaches this text; other 6Cxx values fall through to the
			// unknown-code text.
			if (27648L == sublayer) {
				retStr += "6CXX长度错误(Le不正确,’XX’表示实际长度)";
				return retStr;
			}
			if (27904L == sublayer) {
				retStr += "不正确的INS";
				return retStr;
			}
			if (28160L == sublayer) {
				retStr += "不正确的CLA";
				return retStr;
			}
			if (28416L == sublayer) {
				retStr += "数据无效";
				return retStr;
			}
			if (37634L == sublayer) {
				retStr += "MAC无效";
				return retStr;
			}
			if (37635L == sublayer) {
				retStr += "应用已被永久锁定";
				return retStr;
			}
			if (27011L == sublayer) {
				retStr += "认证方法（个人密码）锁定";
				return retStr;
			}
			if (25344L == sublayer) {
				retStr += "无数据或导入的数据无效";
				return retStr;
			}
			if (37889L == sublayer) {
				retStr += "未知的异常错误";
				return retStr;
			}
			if (37891L == sublayer) {
				retStr += "密钥未找到";
				return retStr;
			}
		}
		// This is reached for any sub-code not listed above, and the layer prefix is kept. For
		// example, ERR_BASE_UAI + 42 gives the unified-interface layer name followed by the
		// unknown-code text.
		retStr += "未知错误码";
		return retStr;
	}

}
