/*
 * Base for network operations that move through a status lifecycle held in mStatus. run wraps the
 * subclass's exec between setting and clearing the network-failure flags, and records EXECUTED or
 * EXEC_FAILED. operate calls the subclass's post and records OPERATED or OPER_FAILED. reset puts
 * the object back to INQUEUE and clears the error code so it can be queued again. Subclasses must
 * supply exec and post, and may override the defaults that return -1, false or true.
 */
package com.zalsatec.sdklibrary.remote.api;

import android.util.Log;

/**
 * 异步网络操作参数、结果定义和接口实现
 */

public abstract class AbstractAsyncOperation implements IAsyncOperation {
    /**
     * Status values. This class itself sets only INQUEUE, EXECUTING, EXECUTED, EXEC_FAILED,
     * OPERATING, OPERATED and OPER_FAILED; FINISHED, NETWORK_FAILED and BIZ_FAILED are left for
     * subclasses or callers to assign.
     */
    public static final String EXECUTING = "EXECUTING";
    public static final String INQUEUE = "INQUEUE";
    public static final String EXECUTED = "EXECUTED";
    public static final String EXEC_FAILED = "EXEC_FAILED";
    public static final String OPERATING = "OPERATING";
    public static final String OPERATED = "OPERATED";
    public static final String FINISHED = "FINISHED";
    public static final String NETWORK_FAILED = "NETWORK_FAILED";
    /**
     * The string value differs from the constant's name, so status checks should compare against
     * the constant rather than a literal.
     */
    public static final String BIZ_FAILED = "BUSINESS_FAILED";
    public static final String OPER_FAILED = "OPER_FAILED";
    private static final String TAG = "ZalsaTec:AbstractAsyncOperation";
    /**
     * Starts as INQUEUE and is overwritten by run, operate and reset; it is public, so code
     * outside the class can also change it.
     */
    public String mStatus = AbstractAsyncOperation.INQUEUE;
    /**
     * Returned by lastErr. This class only clears it in reset, so any value comes from a subclass.
     */
    protected String mBizErrorCode;

    @Override
    public int isSame(IAsyncOperation async) {
        // Returns -1 for every argument until a subclass overrides it to compare itself with
        // another operation.
        return -1;
    }

    @Override
    public void OnErrHandling() {
    }

    /*
    处理网络请求失败情况。返回值：
    true  ： 需要处理网络请求失败的情况，
    false ： 无需处理网络请求失败的情况。
     */
    public boolean handleNetworkFailure() {
        return false;
    }

    @Override
    public boolean needAccessNet() {
        return true;
    }

    /*
     * 后台线程执行。由于不同的请求使用不同的网络接口调用，因此，这是一个abstract类型方法，
     * 必须由子类实现具体的网络接口调用操作。
     */
    @Override
    public void run() {
        mStatus = EXECUTING;
        try {
            // Both flags take the subclass's choice before exec runs. handleNetworkFailure is
            // called once for each flag, so an override should give the same answer on each call.
            RequestParser.handleNetwkFailure.set(handleNetworkFailure());
            HttpApi.threadErrorFlag.set(handleNetworkFailure());

            Log.d(this.getClass().getSimpleName(), "exec()");
            exec();
            mStatus = EXECUTED;
        } catch (RuntimeException re) {
            Log.e(TAG, "============" + "RuntimeException: " + re.toString());
            re.printStackTrace();
            mStatus = EXEC_FAILED;
        } catch (Exception e) {
            Log.e(TAG, "============" + "Exception: " + e.toString());
            e.printStackTrace();
            mStatus = EXEC_FAILED;
        } finally {
            // Runs on success and on failure, so the flag values set before exec do not carry over
            // to whatever uses these flags next.
            RequestParser.handleNetwkFailure.set(false);
            HttpApi.threadErrorFlag.set(false);
        }
    }

    protected abstract void exec() throws Exception;

    protected abstract void post() throws Exception;

    @Override
    public void operate() {
        // operate does not check whether run reached EXECUTED, so a subclass's post must handle a
        // failed exec itself.
        mStatus = OPERATING;
        try {
            Log.d(this.getClass().getSimpleName(), "post()");
            post();
            mStatus = OPERATED;
        } catch (Exception e) {
            e.printStackTrace();
            mStatus = OPER_FAILED;
        }
    }

    @Override
    public String status() {
        return mStatus;
    }

    @Override
    public int getProgress() {
        // -1 is the default when a subclass reports no progress.
        return -1;
    }

    @Override
    public void reset() {
        // Also drops the last business error, so lastErr returns null on a rerun until a subclass
        // sets a new code.
        mStatus = INQUEUE;
        mBizErrorCode = null;
    }

    @Override
    public String lastErr() {
        return mBizErrorCode;
    }
}
