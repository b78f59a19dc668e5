/*
 * Groups mutable result holders that card calls fill as out-parameters; a caller creates one and
 * passes it in.
 */
package com.cyletra.eid.sdk.data.eiduai;

public final class UaiInfo {

	/**
	 * 卡片能力信息（文件0x4000的64字节）
	 */
	public static class ABILITY_INFO {
		public short shDllVer;
		public short shCosVer;
		public short shChipVer;
		public short shJavaVer;
		public short shOfflineFlag;
		public short shFileSystemVer;
		public int symmetricItems;
		public int asymmetricItems;
		public int hashItems;
		/**
		 * The three arrays start zero-filled at 2, 8 and 38 bytes, so code filling them must
		 * respect those sizes.
		 */
		public byte[] issuerOrg = new byte[2];
		public byte[] idCarrier = new byte[8];
		public byte[] reserved = new byte[38];
	}

	public static class PinResult {
		public int iRetryNum;
		public boolean bIsLock;
	}

	public static class PinMinMaxLen {
		public long ulMin;
		public long ulMax;
	}

	public static class IntResult {
		public int iResult;
	}

	public static class StringResult {
		public String strData;
	}
}
