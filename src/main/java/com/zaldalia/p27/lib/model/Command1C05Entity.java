/*
 * Assembles one hex string of tag-length-value entries from a map of hex tag names to hex values,
 * choosing the tag set by a numeric trade type. get55Reg reads each tag through getTagValue, which
 * turns missing or empty values into empty strings. It then joins the entries produced by
 * pack55PartTlv in a fixed order. Types 2 and 4 build the same list and append a fixed trailing
 * string, type 3 swaps the last tags for 9F74, and any other type returns an empty string.
 */
package com.zaldalia.p27.lib.model;

import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.Global;

import java.util.Map;

public class Command1C05Entity
{
	public Command1C05Entity()
	{

	}

	/**
	 * tags must be non-null because every lookup calls tags.get; values are expected as hex text,
	 * two characters per byte.
	 */
	public static String get55Reg(Map<String, String> tags,int tradeType)
	{
		String reg_55_Str = "";
		String reg_55_82 = getTagValue(tags.get("82"));
		String reg_55_84 = getTagValue(tags.get("84"));
		String reg_55_95 = getTagValue(tags.get("95"));
		String reg_55_9A = getTagValue(tags.get("9A"));
		String reg_55_9C = getTagValue(tags.get("9C"));
		String reg_55_5F2A = getTagValue(tags.get("5F2A"));
		String reg_55_9F02 = getTagValue(tags.get("9F02"));
		String reg_55_9F03 = getTagValue(tags.get("9F03"));
		String reg_55_9F10 = getTagValue(tags.get("9F10"));
		String reg_55_9F1A = getTagValue(tags.get("9F1A"));
		String reg_55_9F26 = getTagValue(tags.get("9F26"));
		String reg_55_9F27 = getTagValue(tags.get("9F27"));
		String reg_55_9F33 = getTagValue(tags.get("9F33"));
		String reg_55_9F34 = getTagValue(tags.get("9F34"));
		String reg_55_9F35 = getTagValue(tags.get("9F35"));
		String reg_55_9F36 = getTagValue(tags.get("9F36"));
		String reg_55_9F37 = getTagValue(tags.get("9F37"));
		String reg_55_9F41 = getTagValue(tags.get("9F41"));

		// Tags absent from the map are still emitted, as the tag followed by a length computed
		// from zero and no value.
		if (tradeType == 4) 
		{
			// The four added zero characters make two more bytes, so a 9F41 of 00000123 (8
			// characters, 4 bytes) is packed with length 6.
			reg_55_9F41 = "0000" + reg_55_9F41;
			// The trailing constant is appended as it stands, outside pack55PartTlv, so no length
			// is computed for it.
			reg_55_Str += pack55PartTlv("9F33", reg_55_9F33) + 
					pack55PartTlv("95", reg_55_95) + 
					pack55PartTlv("9F1A", reg_55_9F1A) + 
					pack55PartTlv("9A", reg_55_9A) + 
					pack55PartTlv("9F37", reg_55_9F37) + 
					pack55PartTlv("82", reg_55_82) + 
					pack55PartTlv("9F36", reg_55_9F36) + 
					pack55PartTlv("9F26", reg_55_9F26) + 
					pack55PartTlv("9F10", reg_55_9F10) + 
					pack55PartTlv("9C", reg_55_9C) + 
					pack55PartTlv("9F02", reg_55_9F02) + 
					pack55PartTlv("5F2A", reg_55_5F2A) + 
					pack55PartTlv("9F03", reg_55_9F03) + 
					pack55PartTlv("9F34", reg_55_9F34) + 
					pack55PartTlv("9F27", reg_55_9F27) + 
					pack55PartTlv("84", reg_55_84) + 
					pack55PartTlv("9F35", reg_55_9F35) + 
					pack55PartTlv("9F41", reg_55_9F41) + 
					"9F090200019F1E083132333435363738";
		}
		else if (tradeType == 2) 
		{
			reg_55_9F41 = "0000" + reg_55_9F41;
			reg_55_Str += pack55PartTlv("9F33", reg_55_9F33) + 
					pack55PartTlv("95", reg_55_95) + 
					pack55PartTlv("9F1A", reg_55_9F1A) + 
					pack55PartTlv("9A", reg_55_9A) + 
					pack55PartTlv("9F37", reg_55_9F37) + 
					pack55PartTlv("82", reg_55_82) + 
					pack55PartTlv("9F36", reg_55_9F36) + 
					pack55PartTlv("9F26", reg_55_9F26) + 
					pack55PartTlv("9F10", reg_55_9F10) + 
					pack55PartTlv("9C", reg_55_9C) + 
					pack55PartTlv("9F02", reg_55_9F02) + 
					pack55PartTlv("5F2A", reg_55_5F2A) + 
					pack55PartTlv("9F03", reg_55_9F03) + 
					pack55PartTlv("9F34", reg_55_9F34) + 
					pack55PartTlv("9F27", reg_55_9F27) + 
					pack55PartTlv("84", reg_55_84) + 
					pack55PartTlv("9F35", reg_55_9F35) + 
					pack55PartTlv("9F41", reg_55_9F41) + 
					"9F090200019F1E083132333435363738";
		} 
		else if (tradeType == 3) 
		{
			// 9F74 bypasses getTagValue, so only a null becomes empty here; this branch adds
			// neither 9F35, 9F41 nor the trailing constant.
			String reg_55_9F74 = tags.get("9F74") == null ? "" : tags.get("9F74");
			reg_55_Str += pack55PartTlv("9F33", reg_55_9F33) + 
					pack55PartTlv("95", reg_55_95) + 
					pack55PartTlv("9F1A", reg_55_9F1A) + 
					pack55PartTlv("9A", reg_55_9A) + 
					pack55PartTlv("9F37", reg_55_9F37) + 
					pack55PartTlv("82", reg_55_82) + 
					pack55PartTlv("9F36", reg_55_9F36) + 
					pack55PartTlv("9F26", reg_55_9F26) + 
					pack55PartTlv("9F10", reg_55_9F10) + 
					pack55PartTlv("9C", reg_55_9C) + 
					pack55PartTlv("9F02", reg_55_9F02) + 
					pack55PartTlv("5F2A", reg_55_5F2A) + 
					pack55PartTlv("9F03", reg_55_9F03) + 
					pack55PartTlv("9F34", reg_55_9F34) + 
					pack55PartTlv("9F27", reg_55_9F27) + 
					pack55PartTlv("84", reg_55_84) + 
					pack55PartTlv("9F74", reg_55_9F74);
		}
		return reg_55_Str;
	}
	private static String getTagValue(String val) 
	{
		if (!Global.isEmpty(val)) 
		{
			return val;
		}
		return "";
	}

	// Builds tag + one-byte hex length (value length in bytes) + value
	private static String pack55PartTlv(String tag, String val) 
	{
		// Integer division drops an odd trailing character: a 5-character value gives length 2,
		// the same as a 4-character one.
		char charLen = (char) (val.length() / 2);
		byte valbyte[] = DCCharUtils.StringToByteArray("" + charLen);
		String sLen = DCCharUtils.showResult16Str(valbyte);
		return tag + sLen + val;
	}
}
