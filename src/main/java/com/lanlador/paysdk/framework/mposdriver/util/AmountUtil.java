/*
 * Static helpers for the payment flow. They convert decimal yuan strings into integer fen strings,
 * and they choose the flow step and animation from the card-read mode, the device's capabilities
 * and whether NFC operation is active.
 */
package com.lanlador.paysdk.framework.mposdriver.util;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiEnum;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.IPwdKeyboardDevApi;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;

import java.math.BigDecimal;

public class AmountUtil {

	/**
	 * Multiplies by 100 and truncates with intValue, so "12.345" gives 1234 and "12.3" gives 1230.
	 * A non-numeric string makes BigDecimal throw NumberFormatException.
	 */
	public static String toFen(String srcAmt){
		return String.valueOf( //移动小数点，转换为字符返回
				new BigDecimal(srcAmt)
				.multiply(BigDecimal.valueOf(100))
				.intValue()
				);
	}

	//金额转为分，左补0到12位
	public static String toFenPadded(String srcAmt){
		// Same conversion as toFen, then zero-padded to twelve digits: "1.5" becomes
		// "000000000150".
		return String.format("%012d", //金额左高位补齐0
				new BigDecimal(srcAmt)
						.multiply( //移动小数点
								BigDecimal.valueOf(100)
						)
						.intValue()
		);
	}

	/**
	 * NFC模式下，把刷卡相关流程映射为NFC流程
	 */
	public static FlowEnum.FlowAction adjustFlowForMode(DevApiEnum.TYPE_OPEMODE operationMode, FlowEnum.FlowAction currentFlow) {
		// In any other mode, and for flows other than the two swipe steps, the flow is returned
		// unchanged.
		if (operationMode == DevApiEnum.TYPE_OPEMODE.NFC) {
			if (currentFlow == FlowEnum.FlowAction.PlsSwiper ||//
					currentFlow == FlowEnum.FlowAction.PlsSwiperPwd ) {
				currentFlow = FlowEnum.FlowAction.PlsNfc; // 重写流程
			}
		}

		return currentFlow;
	}

	/**
	 * NFC模式下，把刷卡相关动画映射为NFC动画
	 */
	public static FlowEnum.EnumAnim adjustAnimForMode(DevApiEnum.TYPE_OPEMODE operationMode, FlowEnum.EnumAnim currentAnim) {
		if (operationMode == DevApiEnum.TYPE_OPEMODE.NFC) {
			if (currentAnim == FlowEnum.EnumAnim.PlsSwiper ||//
					currentAnim == FlowEnum.EnumAnim.PlsSwiperPwd) {
				currentAnim = FlowEnum.EnumAnim.PlsNfc; // 重写动画
			}
		}

		return currentAnim;
	}

	/**
	 * 按照读卡器的读卡方式，取到对应的流程
	 */
	public static FlowEnum.FlowAction flowForReadMode (FlowEnum.CardReadMode readMode) {
		// Any read mode other than SwiperGetCardNo, including null, maps to the swipe-with-PIN
		// step.
		if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo){
			return FlowEnum.FlowAction.PlsSwiper;
		} else {
			return FlowEnum.FlowAction.PlsSwiperPwd;
		}
	}

	/**
	 * 按照读卡器的读卡方式，取到对应的动画
	 * 默认刷磁流程
	 */
	public static FlowEnum.EnumAnim animForReadMode (FlowEnum.CardReadMode readMode, DevApi currentDev) {
		if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo){
			return FlowEnum.EnumAnim.PlsSwiper;
		}

		// Unlike flowForReadMode, a mode other than SwiperGetCardNo still falls back to PlsSwiper
		// when the device does not implement IPwdKeyboardDevApi.
		if(currentDev instanceof IPwdKeyboardDevApi){ // 带密码键盘的设备
			return FlowEnum.EnumAnim.PlsSwiperPwd;
		}

		return FlowEnum.EnumAnim.PlsSwiper;
	}
}
