/*
 * Starts payments through three channels. UnionPay runs synchronously through UnionPayHelper, and
 * falls back to a dialog offering a plugin install. Alipay builds a quoted key=value order string,
 * signs it with RsaSigner and appends the URL-encoded signature and sign type. It then calls
 * PayTask.pay on a new thread, and the result string comes back to the caller's Handler, where
 * handlePayResult reads it. WeChat builds a signed PayReq on a new thread and delivers it through
 * the Handler as the message object.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.nordavel.yuenr.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentUtils {

    public static void payByBank(final Activity activity, String tn) {
        int ret = UnionPayHelper.startPay(activity, null, null, tn, "00");// 生产环境
        // Return values 2 and -1 both open the same cancel/confirm dialog, whose confirm button
        // calls UnionPayHelper.installUPPayPlugin; any other return value shows nothing here.
        if (ret == 2) {
            DialogHelper.showDoubleButtonDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.need_install_plugin),
                    activity.getString(R.string.cancel), activity.getString(R.string.sure), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            UnionPayHelper.installUPPayPlugin(activity);
                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
        } else if (ret == -1) {
            DialogHelper.showDoubleButtonDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.need_install_plugin),
                    activity.getString(R.string.cancel), activity.getString(R.string.sure), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            UnionPayHelper.installUPPayPlugin(activity);
                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
        }
    }

    public static void payByAli(final Activity activity, final Handler handler,
                                final int what, String subject, String notifyUrl, String outTradeNo, String totalFee) {
        // The exact orderInfo that is signed is also the text sent, so nothing may change it
        // between signing and building payInfo.
        String orderInfo = getOrderInfo(subject, notifyUrl, outTradeNo, totalFee);
        String sign = sign(orderInfo);
        try {
            // The signature is URL-encoded as UTF-8 before it is quoted into payInfo; if encoding
            // throws, the raw signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // pay returns its result string on this worker thread, and the string is handed to
                // the caller's Handler as msg.obj under the caller's what code.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Expects msg.obj to be the String from payByAli. It wraps that string in AliPayResult, shows
     * a toast chosen by resultStatus and returns the wrapper. Statuses 9000, 8000, 4000 and 6001
     * show the success, processing, fail and canceled toasts; anything else, including a null
     * status, shows the network error toast.
     */
    public static AliPayResult handlePayResult(Message msg) {
        AliPayResult payResult = new AliPayResult((String) msg.obj);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();


        if (TextUtils.equals(resultStatus, "9000")) {
            ToastHelper.showToast(R.string.pay_success);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastHelper.showToast(R.string.ali_pay_processing);

        } else if (TextUtils.equals(resultStatus, "4000")) {
            ToastHelper.showToast(R.string.pay_fail);
        } else if (TextUtils.equals(resultStatus, "6001")) {
            ToastHelper.showToast(R.string.pay_canceled);
        } else {
            ToastHelper.showToast(R.string.network_error);
        }

        return payResult;
    }

    /**
     * Each value is wrapped in double quotes and joined with &, and the inputs are inserted
     * without escaping. Service, payment type, charset, the 30m timeout and return_url are fixed.
     */
    private static String getOrderInfo(String subject, String notifyUrl, String outTradeNo, String totalFee) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + totalFee + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"" + "30m" + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content the order info
     * @return the signed order info
     */
    private static String sign(String content) {
        // Signs with RsaSigner using PRIVATE_KEY; payByAli URL-encodes the result, not this
        // method.
        return RsaSigner.sign(content, PRIVATE_KEY);
    }

    /**
     * get the sign type we use 获取签名方式
     */
    private static String getSignType() {
        return "sign_type=\"RSA\"";
    }


    /**
     * 支付宝参数
     */
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    /**
     * Sent as seller_id by getOrderInfo, next to PARTNER as partner.
     */
    private static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

    // pkcs8格式的私钥
    private static final String PRIVATE_KEY = "YOUR_ALIPAY_PRIVATE_KEY";

    //微信支付////////////////////////////////////////////////////////////////////////

    public static void payByWeChat(final Handler handler,
                                   final int what, final String prepayId) {
        // Building and signing the request happen on a new thread; the finished PayReq reaches the
        // caller's Handler as msg.obj with the given what.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq request = buildWeChatRequest(prepayId);
                Message msg = new Message();
                msg.what = what;
                msg.obj = request;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static PayReq buildWeChatRequest(String prepayId) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_MCH_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = randomNonce();
        req.timeStamp = String.valueOf(timestamp());
        // The pairs are in ascending key order, and signWeChatParams joins them in exactly the
        // list order.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = signWeChatParams(signParams);

        return req;
    }

    /**
     * Uses a new Random on each call; an int from 0 to 9999 is turned into text and passed through
     * Md5Util2.encode, so 42 becomes encode("42").
     */
    private static String randomNonce() {
        Random random = new Random();
        return Md5Util2.encode(String.valueOf(random.nextInt(10000)));
    }

    /**
     * Seconds since the epoch with milliseconds truncated: 1700000000999 ms gives 1700000000.
     */
    private static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * Builds name=value& for each pair, appends key= and the API key, hashes the result with
     * Md5Util2.encode and uppercases it. For example, pairs a=1 and b=2 give "a=1&b=2&key=<key>"
     * before hashing. An empty list yields only the key part.
     */
    private static String signWeChatParams(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }

        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");

        String sign = Md5Util2.encode(sb.toString());
        return sign.toUpperCase();
    }
}
