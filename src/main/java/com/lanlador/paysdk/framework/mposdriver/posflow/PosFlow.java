package com.lanlador.paysdk.framework.mposdriver.posflow;

/**
 * 刷卡流程; 驱动的结果经DevApiFlowHandler送来, 每一步先报给flowStep
 */
public abstract class PosFlow {

    /**
     * 流程进入某一步时调用
     */
    public abstract void flowStep(FlowEnum.EnumFlowStep step);

    /** 流程能否开始(驱动支持本流程) */
    public abstract boolean valid();

    /** 开始流程 */
    public abstract void start();

    /** 结束流程并释放设备 */
    public abstract void stop();

    /** 流程中断, error可为null */
    public abstract void flowInterrupted(com.lanlador.paysdk.framework.mposdriver.vo.CommonVO error);
}
