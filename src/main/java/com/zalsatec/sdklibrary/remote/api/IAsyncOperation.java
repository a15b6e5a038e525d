/*
 * Contract that every operation the engine runs must meet; the default methods let an
 * implementation skip progress, reset and error text.
 */
package com.zalsatec.sdklibrary.remote.api;

/**
 * 异步操作接口：run() 在工作线程中执行请求，执行成功后 operate() 在主线程中处理结果，
 * 否则在工作线程中调用 OnErrHandling()。
 */
public interface IAsyncOperation {

    /**
     * 优先级，按声明顺序由低到高，引擎优先取出优先级高的操作
     */
    enum OperationPriority {
        BACKGROUND,
        USER
    }

    void run();

    void operate();

    void OnErrHandling();

    /**
     * 操作状态，如 INQUEUE、EXECUTING、EXECUTED、EXEC_FAILED
     */
    String status();

    OperationPriority getPriority();

    boolean needAccessNet();

    /**
     * 返回0表示与另一个操作相同，引擎不再重复执行
     */
    int isSame(IAsyncOperation async);

    /**
     * Default -1 is returned when the operation reports no progress of its own.
     */
    default int getProgress() {
        return -1;
    }

    default void reset() {
    }

    default String lastErr() {
        return null;
    }
}
