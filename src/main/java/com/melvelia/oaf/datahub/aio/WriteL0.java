/*
 * Two-step write: setData stages the bytes and write sends them.
 */
package com.melvelia.oaf.datahub.aio;

/**
 * 最底层的写: 先setData, 再write把数据发给刷卡器; write返回false表示没发出去
 */
public interface WriteL0 {

    void setData(byte[] data);

    boolean write();
}
