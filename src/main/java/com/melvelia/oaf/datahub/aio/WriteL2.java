/*
 * Splits each Data2Write payload into chunks of L1_PACK_SIZE bytes and hands them to WriteL1 one
 * at a time, sending the next chunk only after L1WriteDone. A fresh BehaviorSubject for each
 * payload drives this: START sends the first chunk and NEXT each later one. Completion posts
 * L2WriteDone with the type, and any error other than a cancellation posts L2WriteFail.
 */
package com.melvelia.oaf.datahub.aio;

import android.accounts.OperationCanceledException;

import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class WriteL2 {
    public static int prefix = 2;
    /**
     * Static, so setConnectionType changes the chunk size for every instance: 20 bytes when isBT
     * is true, 270 otherwise.
     */
    public static int L1_PACK_SIZE = 20;

    private static enum LocalEvent {
        START, NEXT
    }

    private int step;
    private int count = 0;
    private WriteL1 l1;
    private byte[] data;
    private int offset = 0;
    private EventWrite.TYPE type;

    private BehaviorSubject<LocalEvent> subject = BehaviorSubject.create(LocalEvent.START);


    public void setL1(WriteL1 l1) {
        this.l1 = l1;
    }

    public void setConnectionType(boolean isBT) {
        if (isBT) {
            L1_PACK_SIZE = 20;
        } else {
            L1_PACK_SIZE = 270;
        }
    }

    private void doInit() {
        step = 0;
        count = 0;
        offset = 0;
    }

    private void doWrite() {
        int stop = offset + L1_PACK_SIZE;
        if (stop > data.length) stop = data.length;
        l1.write(Arrays.copyOfRange(data, offset, stop));
    }

    private void write(byte[] data) {
        // Any unfinished earlier write is ended as cancelled, so it stops silently without posting
        // L2WriteDone.
        subject.onError(new OperationCanceledException("Data2Write"));
        doInit();
        this.data = data;
        subject = BehaviorSubject.create(LocalEvent.START);
        subject.asObservable()
               .subscribe(
                       new Action1<LocalEvent>() {
                           @Override public void call(LocalEvent event) {
                               doWrite();
                           }
                       },
                       new Action1<Throwable>() {
                           @Override public void call(Throwable throwable) {
                               if (throwable instanceof OperationCanceledException) return;
                               EventBus.getDefault().post(new EventWrite.L2WriteFail());
                           }
                       },
                       new Action0() {
                           @Override public void call() {
                               // type is read only when the last chunk completes, so it holds the
                               // type of the most recent Data2Write.
                               EventBus.getDefault().post(new EventWrite.L2WriteDone(type));
                           }
                       }
               );
    }

    public void onEventBackgroundThread(EventWrite.Data2Write evt) {
        type = evt.type;
        write(evt.data);
    }

    public void onEventBackgroundThread(EventWrite.CancelWrite evt) {
        subject.onError(new OperationCanceledException("CancelWrite"));
    }

    public void onEventBackgroundThread(EventWrite.L1WriteDone evt) {
        // L1WriteDone events that arrive after a cancel, failure or completion are ignored, so
        // offset does not advance for a payload that has already ended.
        if (subject.hasCompleted() || subject.hasThrowable()) return;

        // Example with 45 bytes and a chunk size of 20: chunks 0–20, 20–40 and 40–45 are sent, and
        // the third L1WriteDone completes because 40 + 20 ≥ 45. A 40-byte payload completes after
        // two chunks.
        if (offset + L1_PACK_SIZE >= data.length) {
            subject.onCompleted();
        } else {
            count += 1;
            offset += L1_PACK_SIZE;
            subject.onNext(LocalEvent.NEXT);
        }
    }

    public void onEventBackgroundThread(EventWrite.L1WriteFail evt) {
        subject.onError(new RuntimeException("L1WriteFail"));
    }
}
