/*
 * Points-shop contract: refresh the point balance, load the offer list and buy one offer. The
 * methods take no callback; the nested listener declares the matching result hooks.
 */
package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.JiFenYouHuiData;

public interface IJiFenShopModle extends IModle {


    void refreshJiFen();

    void jiFenShop();

    void buyYouHui(JiFenYouHuiData youHui);


    interface JiFenShopModleListener {
        void onGetJifenSuccess(List<JiFenYouHuiData> data);

        void onGetJiFenValueSuccess(int jiFen);

        void onBuyYouHuiSuccess();

    }
}
