// Stand-in for iFlytek's ErrorCode: only the success code callers compare against.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
