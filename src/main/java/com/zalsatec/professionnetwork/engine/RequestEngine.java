/*
 * Static entry point to the async engine: submit, execute, enqueue and submitRequest behave
 * identically, each handing the operation unchanged to AsyncOperationEngine.submitOperation, and
 * shutdown stops the engines.
 */
package com.zalsatec.professionnetwork.engine;

import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

/**
 * 请求入口：把操作交给 AsyncOperationEngine 的工作线程执行（按 needAccessNet 分网络和本地引擎，
 * 按优先级取出，相同的操作不重复执行），结果在主线程中由 operate() 回调。
 */
public class RequestEngine {

    /**
     * Any of the four entry points may be used, since none adds behaviour of its own.
     */
    public static void submit(IAsyncOperation operation) {
        AsyncOperationEngine.submitOperation(operation);
    }

    public static void execute(IAsyncOperation operation) {
        AsyncOperationEngine.submitOperation(operation);
    }

    public static void enqueue(IAsyncOperation operation) {
        AsyncOperationEngine.submitOperation(operation);
    }

    public static void submitRequest(IAsyncOperation operation) {
        AsyncOperationEngine.submitOperation(operation);
    }

    public static void shutdown() {
        AsyncOperationEngine.shutdownEngines();
    }
}
