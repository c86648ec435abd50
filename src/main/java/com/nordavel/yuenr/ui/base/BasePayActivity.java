package com.nordavel.yuenr.ui.base;

/**
 * 支付页面的基类。支付结果标志由支付回调写入，子类在 onResume 中读取并清除。
 */
public abstract class BasePayActivity extends BaseHttpActivity {
    /** 第三方支付返回成功 */
    public static boolean paySuccess;
    /** 第三方支付返回失败 */
    public static boolean payFailed;
    /** 已发起银联支付 */
    public static boolean bankPayPending;
    /** 银联插件已就绪，需再次发起支付 */
    public static boolean bankPayStarted;

    @Override
    protected void onDataReceived(String url, Object response) {
        onApiSuccess(url, response);
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String message) {
        super.onErrorResponse(url, errorCode, message);
        onApiError(url, errorCode, message);
    }

    protected void onApiSuccess(String url, Object response) {
    }

    protected void onApiError(String url, String errorCode, String message) {
    }

    /** 重新登录或点击网络错误页后重新获取支付信息 */
    @Override
    protected void onRetry() {
        reloadPrePay();
    }

    protected void reloadPrePay() {
    }
}
