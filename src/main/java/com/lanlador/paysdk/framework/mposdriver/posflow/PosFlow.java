package com.lanlador.paysdk.framework.mposdriver.posflow;

/**
 * 刷卡流程; 驱动的结果经DevApiFlowHandler送来, 每一步先报给flowStep
 */
public abstract class PosFlow {

    /**
     * 流程进入某一步时调用
     */
    public abstract void flowStep(FlowEnum.EnumFlowStep step);
}
