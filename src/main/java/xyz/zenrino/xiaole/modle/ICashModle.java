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
     * @param payee    收款人
     * @param type     账户类型
     * @param account  账号
     * @param password 密码
     */
    void cashWithdraw(String payee, String type, String account, String password, DataCallBack callBack);

}
