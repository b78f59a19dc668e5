package com.midano.qmwallet.mvp.base;

/**
 * base model 接口。
 */
public interface BaseModel {
	// 目前不需要任何操作，作为通用指标，规范各个model
}
