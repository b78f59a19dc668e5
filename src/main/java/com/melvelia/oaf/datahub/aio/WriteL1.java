/*
 * Sends one chunk through a WriteL0 with up to three attempts and a two-second timeout, and turns
 * the outcome into L1WriteDone or L1WriteFail. write() stages the chunk and subscribes to a fresh
 * BehaviorSubject, whose START value calls l0.write() at once. L0WriteFail emits NEXT to resend
 * the chunk, and L0WriteDone completes the subject.
 */
package com.melvelia.oaf.datahub.aio;

import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class WriteL1 {
    public static int prefix = 1;
    private static final int TRY_TIMES = 3;

    private static final long WRITE_TIMEOUT = 2000;

    private static enum LocalEvent {
        START, NEXT
    }

    private WriteL0 l0;
    private int step;
    private int hastry;


    private BehaviorSubject<LocalEvent> subject = BehaviorSubject.create(LocalEvent.START);

    public void setL0(WriteL0 l0) {
        this.l0 = l0;
    }

    public void write(byte[] data) {
        doInit();
        l0.setData(data);
        doWrite();
    }

    public void onEventBackgroundThread(EventWrite.L0WriteDone evt) {
        subject.onCompleted();
        EventBus.getDefault().post(new EventWrite.L1WriteDone());
    }

    public void onEventBackgroundThread(EventWrite.L0WriteFail evt) {
        // Example: the first attempt fails, hastry becomes 1, and NEXT resends. The second attempt
        // fails, hastry becomes 2, and it resends again. The third attempt fails, hastry becomes 3
        // and reaches TRY_TIMES, so the subject errors after three attempts in all.
        hastry += 1;
        if (hastry >= TRY_TIMES) {
            subject.onError(new RuntimeException("had tried " + TRY_TIMES + " times"));
        } else {
            subject.onNext(LocalEvent.NEXT);
        }
    }

    private void doInit() {
        step = 0;
        hastry = 0;
    }

    private void doWrite() {
        subject = BehaviorSubject.create(LocalEvent.START);
        // The timeout restarts after every emitted value. If 2000 ms pass with no new value and no
        // completion, the stream errors and posts L1WriteFail, just as when retries run out.
        subject.asObservable()
                .timeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe(
                        new Action1<LocalEvent>() {
                            @Override
                            public void call(LocalEvent localEvent) {
                                l0.write();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {
                                EventBus.getDefault().post(new EventWrite.L1WriteFail());
                            }
                        }
                );
    }
}
