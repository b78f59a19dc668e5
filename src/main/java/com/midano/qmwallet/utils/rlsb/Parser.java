package com.midano.qmwallet.utils.rlsb;

/**
 * Turns a raw response string into an entity, throwing FaceException on failure.
 */
public interface Parser<T> {

    /**
     * 解析数据为实体
     * @param data  待解析的原始数据
     * @return 数据实体
     */
    T parse(final String data) throws FaceException;
}
