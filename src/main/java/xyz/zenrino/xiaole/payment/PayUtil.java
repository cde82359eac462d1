/*
 * Runs one payment through Alipay, WeChat Pay or UnionPay and reports the outcome to a single
 * PayResultListener. pay asks OrderModleImpl for the order's payment data for the chosen type,
 * then hands that data to the matching SDK. Outcomes come back by three routes: the Alipay task's
 * return value, WeChat responses through onResp once onInit has registered this object with
 * Messager, and results read in handleResult, which the hosting activity calls from
 * onActivityResult. onInit and onDestroy are paired with the activity's lifecycle.
 */
package xyz.zenrino.xiaole.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blackchopper.loginshare.messager.Messager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.JsonUtil;
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.modle.IOrderModle;
import xyz.zenrino.xiaole.modle.impl.OrderModleImpl;

public class PayUtil implements IWXAPIEventHandler {

    /**
     * Payment type codes: pay sends the chosen code to the order service and uses it again to pick
     * which SDK receives the returned data.
     */
    public static final String PAYTYPE_ALI="ali_app";
    public static final String PAYTYPE_WECHAT="we_app";
    public static final String PAYTYPE_UNION="union";

    /**
     * Activity used for the SDK calls and for reading the app's metadata.
     */
    private Activity context;
    private IWXAPI iwxapi;
    private PayResultListener payResultListener;

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public PayUtil(Activity context) {
        this.context = context;
    }

    /**
     * Creates the WeChat API object once and caches it, taking the app id from the "wechat"
     * metadata entry. If the package lookup fails, the field stays null.
     */
    private IWXAPI initWXAPI(Context context){
        if (iwxapi==null){
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // String.valueOf turns a missing entry into the string "null" rather than
                // throwing.
                String id = String.valueOf(appInfo.metaData.get("wechat"));
                iwxapi = WXAPIFactory.createWXAPI(context,id);
                iwxapi.registerApp(id);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return iwxapi;
    }

    /**
     * Reads the "pay_result" extra. "success", "fail" and "cancel", in any letter case, map to the
     * three listener calls. An empty or unknown value, or a null intent, reports nothing. The
     * request and result codes are not examined.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (data==null){
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(str)){
            if ("success".equalsIgnoreCase(str)){
                if (payResultListener!=null){
                    payResultListener.onPaySuccess();
                }
            }else if ("fail".equalsIgnoreCase(str)){
                if (payResultListener!=null){
                    payResultListener.onPayFailed("支付失败");
                }
            }else if ("cancel".equalsIgnoreCase(str)){
                if (payResultListener!=null){
                    payResultListener.onPayCancel();
                }
            }

        }

    }

    public void onInit(){
        Messager.getInstance().register(this);
    }

    public void onDestroy(){
        Messager.getInstance().unRegister(this);
    }

    /**
     * Payment entry point. For WeChat the API object is set up first; if the WeChat app is
     * missing, a toast is shown and no order request is made.
     */
    public void pay(final String payType, long orderId, long couponId, long priceId){
        if (PAYTYPE_WECHAT.equals(payType)){
            initWXAPI(context);
            if (!iwxapi.isWXAppInstalled()){
                ToastManager.getInstance().showToast("请先安装微信");
                return;
            }
        }
        // The callback captures payType so the returned data goes to the SDK for that same type; a
        // type other than the three constants gets no SDK call.
        IOrderModle orderModle = new OrderModleImpl(new IOrderModle.OrderCallBack() {
            @Override
            public void onPayDataCreate(String data) {
                if (PAYTYPE_WECHAT.equals(payType)) {
                    // WeChat data arrives as a JSON object string and is parsed into a map for
                    // wechatPay; Alipay and UnionPay take the string unchanged.
                    Map map = JsonUtil.parse(data,Map.class);
                    wechatPay(map);
                } else if (PAYTYPE_ALI.equals(payType)){
                    aliPay(data);
                }else if (PAYTYPE_UNION.equals(payType)){
                    Log.i("123","union pay");
                    unionPay(data);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (payResultListener!=null){
                    payResultListener.onPayFailed(errorMsg);
                }
            }
        });
        orderModle.orderPay(payType,orderId,couponId,priceId);
    }

    /**
     * PayTask.pay runs in TaskPool's background run(), and its result string is handled in
     * postForeground. Status 9000 and 8000 both count as success, 6001 as a cancel, 6002 as a
     * network error, and any other status as a failure. An empty result reports nothing.
     */
    private void aliPay(final String payInfo){
        final PayTask payTask = new PayTask(context);
        TaskPool.myPool().post(new TaskPool.AsyncRunnable<String>() {

            @Override
            public void postForeground(String result) {
                if (!TextUtils.isEmpty(result)) {
                    AliPayResult payResult = new AliPayResult(result);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (payResultListener != null) {
                        if (TextUtils.equals("9000", resultStatus)) {//支付成功
                            payResultListener.onPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
                            payResultListener.onPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            payResultListener.onPayCancel();
                        } else if (TextUtils.equals(resultStatus, "6002")){
                            payResultListener.onPayFailed("网络连接错误");
                        } else {// 支付失败
                            payResultListener.onPayFailed("支付失败");
                        }
                    }
                }
            }

            @Override
            public String run() {
                //调用支付接口
                return payTask.pay(payInfo,true);
            }
        });
    }

    /**
     * Copies the server's fields into a PayReq; appending "" turns a missing key into the string
     * "null" rather than a null field. The outcome arrives later through onResp.
     */
    private void wechatPay(Map map){
        PayReq payReq = new PayReq();
        payReq.appId=map.get("appid")+"";
        payReq.packageValue=map.get("package")+"";
        payReq.partnerId=map.get("partnerid")+"";
        payReq.prepayId=map.get("prepayid")+"";
        payReq.timeStamp=map.get("timestamp")+"";
        payReq.sign=map.get("sign")+"";
        payReq.nonceStr=map.get("noncestr")+"";
        iwxapi.sendReq(payReq);
    }

    private void unionPay(String payInfo){
        // The outcome is read later in handleResult, from the hosting activity's result intent.
        UPPayAssistEx.startPay(context,null,null,payInfo,"01");
    }

    @Override
    public void onReq(BaseReq baseReq){

    }

    /**
     * WeChat response: errCode 0 is success, -2 is a cancel, and any other code is a failure that
     * carries errStr as the message.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (payResultListener!=null){
            if (baseResp.errCode==0){
                payResultListener.onPaySuccess();
            }else if (baseResp.errCode==-2){
                payResultListener.onPayCancel();
            }else {
                payResultListener.onPayFailed(baseResp.errStr);
            }
        }
    }

    /**
     * Outcome callbacks; for each result handled, exactly one of them is called, and only if a
     * listener is set.
     */
    public interface PayResultListener{
        void onPaySuccess();
        void onPayFailed(String msg);
        void onPayCancel();
    }

}
