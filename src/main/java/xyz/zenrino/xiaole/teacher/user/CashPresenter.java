/*
 * Connects a cash view to a cash model: each request hands the model a callback that forwards the
 * success data or the failure message to the view. The model is created in the constructor and
 * kept for the presenter's lifetime, so both requests share it.
 */
package xyz.zenrino.xiaole.teacher.user;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.ICashModle;
import xyz.zenrino.xiaole.modle.bean.CashAvailable;
import xyz.zenrino.xiaole.modle.impl.CashModleImpl;

public class CashPresenter extends BasePresenter {

    private ICashView cashView;

    private ICashModle cashModle;

    public CashPresenter(ICashView view) {
        super(view);

        this.cashView = view;

        cashModle = new CashModleImpl();
    }

    /**
     * Asks the model for the withdrawable balance; on success only the cash value is passed on to
     * the view.
     */
    public void availableCash(){
        cashModle.cashAvailable(new DataCallBack<CashAvailable>(){
            @Override
            public void onGetData(CashAvailable data) {
                super.onGetData(data);

                cashView.showAvailable(data.getCash());

            }

            @Override
            public void onFail(int status, String message) {
                super.onFail(status, message);
                cashView.onFail(message);
            }
        });
    }

    /**
     * Sends the four payee fields as given; the response body is ignored, and success only tells
     * the view that the withdrawal went through.
     */
    public void withDrawCash(String truename,String bankAccount,String bankBranchName, String cashPhoneNum){
        cashModle.cashWithdraw(truename, bankAccount, bankBranchName, cashPhoneNum, new DataCallBack<Object>() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                cashView.showWithDrawOk();
            }

            @Override
            public void onFail(int status, String message) {
                super.onFail(status, message);

                cashView.onFail(message);

            }
        });
    }
}
