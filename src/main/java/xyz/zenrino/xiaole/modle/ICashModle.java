package xyz.zenrino.xiaole.modle;

import xyz.zenrino.xiaole.modle.bean.CashAvailable;

/**
 * Cash-out operations; results arrive through DataCallBack.
 */
public interface ICashModle {


    /**
     * 获取可以提现的金额
     */
    void cashAvailable(DataCallBack<CashAvailable> callBack);

    /**
     * 提现
     *
     * @param trueName    收款人
     * @param bankAccount 账号
     * @param bankName    开户银行
     * @param mobile      手机号码
     */
    void cashWithdraw(String trueName, String bankAccount, String bankName, String mobile, DataCallBack callBack);

}
