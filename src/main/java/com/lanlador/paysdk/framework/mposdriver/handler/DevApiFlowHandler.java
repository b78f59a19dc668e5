/*
 * Drives a POS transaction flow through an Android message queue. Each public final request method
 * wraps its value object in a Message tagged with a FlowEnum.EnumFlowStep code and posts it to
 * this handler. The queue delivers messages one at a time on the handler's looper thread. There
 * dispatchMessage maps the code back to a step, records it in the shared PosFlow and then calls
 * the matching overridable hook. Subclasses override only the hooks for the steps they support; a
 * hook left alone just logs an error.
 */
package com.lanlador.paysdk.framework.mposdriver.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.PosFlow;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.BaseVO;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;

/**
 * Desc 交易流程控制
 *
 **/
@SuppressWarnings("deprecation")
public abstract class DevApiFlowHandler extends Handler {
    /**
     * Log tag; the constructor prefixes the context's class simple name, so a context of class
     * MainActivity gives "MainActivity-DevApiFlowHandler".
     */
    public String TAG = "-DevApiFlowHandler";
    /**
     * Shared flow state. dispatchMessage calls flowStep on it for every recognised step, so it
     * must be non-null before the first message is handled.
     */
    private PosFlow posFlow;
    private Context context;

    /**
     * The implicit no-argument Handler constructor binds this handler to the Looper of the
     * constructing thread, which must have one, and every hook runs on that thread. A null context
     * leaves the tag as "-DevApiFlowHandler".
     */
    public DevApiFlowHandler(Context context, PosFlow posFlow) {
        this.context = context;
        if (this.context != null) {
            TAG = context.getClass().getSimpleName() + TAG;
        }
        this.posFlow = posFlow;
    }

    /***中断***/
    public final void interrupt(CommonVO commonVO) {
        // obtainMessage reuses a pooled Message already targeted at this handler. sendMessage
        // queues it for now, so the call returns at once and the step runs later on the looper
        // thread, in the order requests were posted.
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.Interrupt.getCode();
        msg.obj = commonVO;
        sendMessage(msg);
    }

    /***打开设备***/
    public final void openDev(CommonVO commonVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.OpenDev.getCode();
        msg.obj = commonVO;
        sendMessage(msg);
    }

    /***连接设备***/
    public final void connectDev(CommonVO commonVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.ConnectDev.getCode();
        msg.obj = commonVO;
        sendMessage(msg);
    }

    /***获取KSN***/
    public final void getKsn(GetKsnVO getKsnVO) {
        // Payload types differ per step: GetKsnVO here, BankCardInfoVO for searchCard and
        // enterPin, BaseVO for finished and CommonVO for the rest. Each hook must cast msg.obj to
        // the type its request method posts.
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.GetKsn.getCode();
        msg.obj = getKsnVO;
        sendMessage(msg);
    }

    /***TPK签到***/
    public final void signTpk(CommonVO commonVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.SignTpk.getCode();
        msg.obj = commonVO;
        sendMessage(msg);
    }

    /***读卡***/
    public final void searchCard(BankCardInfoVO bankCardInfoVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.SearchCard.getCode();
        msg.obj = bankCardInfoVO;
        sendMessage(msg);
    }

    /***交易完成标志**/
    public final void finished(BaseVO baseVO) {
        // Accepts any BaseVO, so handlerFinished cannot assume a narrower payload type without
        // checking.
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.Finished.getCode();
        msg.obj = baseVO;
        sendMessage(msg);
    }

    /***输入PIN***/
    public final void showPinDialog(CommonVO commonVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.ShowPinDialog.getCode();
        msg.obj = commonVO;
        sendMessage(msg);
    }

    /***读取PIN密码***/
    public final void enterPin(BankCardInfoVO bankCardInfoVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.EnterPin.getCode();
        msg.obj = bankCardInfoVO;
        sendMessage(msg);
    }

    /***打印交易凭据***/
    public final void printBill(CommonVO commonVO) {
        Message msg = obtainMessage();
        msg.what = FlowEnum.EnumFlowStep.PrintBill.getCode();
        msg.obj = commonVO;
        sendMessage(msg);
    }

    /**
     * Final, so subclasses cannot change the routing. The code is compared against each step in
     * turn, and a code matching no step does nothing. super.dispatchMessage is never called, so
     * handleMessage overrides and posted Runnables are not run through this path.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        // GetEnumFlowStep turns the numeric code back into its step for the log line only.
        Log.d(TAG, "dispatchMessage,flow:" + FlowEnum.EnumFlowStep.GetEnumFlowStep(msg.what));
        if (FlowEnum.EnumFlowStep.Interrupt.getCode() == msg.what) {
            // The step is passed to posFlow.flowStep before the hook runs, so a hook that reads
            // posFlow sees it already recorded.
            posFlow.flowStep(FlowEnum.EnumFlowStep.Interrupt);
            handlerInterrupt(msg);
        } else if (FlowEnum.EnumFlowStep.OpenDev.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.OpenDev);
            handlerOpenDev(msg);
        } else if (FlowEnum.EnumFlowStep.ConnectDev.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.ConnectDev);
            handlerConnectDev(msg);
        } else if (FlowEnum.EnumFlowStep.GetKsn.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.GetKsn);
            handlerGetKsn(msg);
        } else if (FlowEnum.EnumFlowStep.SignTpk.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.SignTpk);
            handlerSignTpk(msg);
        } else if (FlowEnum.EnumFlowStep.SearchCard.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.SearchCard);
            handlerSearchCard(msg);
        } else if (FlowEnum.EnumFlowStep.Finished.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.Finished);
            handlerFinished(msg);
        } else if (FlowEnum.EnumFlowStep.ShowPinDialog.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.ShowPinDialog);
            handlerShowPinDialog(msg);
        } else if (FlowEnum.EnumFlowStep.EnterPin.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.EnterPin);
            handlerEnterPin(msg);
        } else if (FlowEnum.EnumFlowStep.PrintBill.getCode() == msg.what) {
            posFlow.flowStep(FlowEnum.EnumFlowStep.PrintBill);
            handlerPrintBill(msg);
        }
    }

    /***中断***/
    public void handlerInterrupt(Message msg) {
        // The default hooks only log at error level. An unimplemented step has still been passed
        // to posFlow.flowStep before this runs, so the flow records it even though nothing else
        // happens.
        Log.e(TAG, "no implements handlerInterrupt");
    }

    /***打开设备***/
    public void handlerOpenDev(Message msg) {
        Log.e(TAG, "no implements handlerOpenDev");
    }

    /***连接设备***/
    public void handlerConnectDev(Message msg) {
        Log.e(TAG, "no implements handlerConnectDev");
    }

    /***获取KSN***/
    public void handlerGetKsn(Message msg) {
        Log.e(TAG, "no implements handlerGetKsn");
    }

    /***TPK签到***/
    public void handlerSignTpk(Message msg) {
        Log.e(TAG, "no implements handlerSignTpk");
    }

    /***读卡***/
    public void handlerSearchCard(Message msg) {
        Log.e(TAG, "no implements handlerSearchCard");
    }

    /***交易完成标志**/
    public void handlerFinished(Message msg) {
        Log.e(TAG, "no implements handlerFinished");
    }

    /***输入PIN***/
    public void handlerShowPinDialog(Message msg) {
        Log.e(TAG, "no implements handlerShowPinDialog");
    }

    /***读取PIN密码***/
    public void handlerEnterPin(Message msg) {
        Log.e(TAG, "no implements handlerEnterPin");
    }

    /***打印交易凭据***/
    public void handlerPrintBill(Message msg) {
        Log.e(TAG, "no implements handlerPrintBill");
    }
}
