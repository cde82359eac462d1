/*
 * Membership contract: list the store goods, create an order for one goods id, redeem a coupon and
 * load the member home page. Each request reports its parsed data or failure through the
 * DataCallBack it is given.
 */
package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.Goods;
import xyz.zenrino.xiaole.modle.bean.MemberBuy;
import xyz.zenrino.xiaole.modle.bean.MemberPage;

public interface IMemberModle extends IModle {

    /**
     * 获取小乐会员商店列表
     */
    void memberStore(DataCallBack<List<Goods>> callBack);

    /**
     * 创建购买小乐会员订单
     *
     * @param goodsId  商品ID
     */
    void createMemberOrder(long goodsId, DataCallBack<MemberBuy> callBack);

    /**
     * 使用兑换码
     *
     * @param couponId 兑换码
     */
    void memberCouponBuy(long couponId, DataCallBack callBack);

    /**
     * 获取小乐会员首页数据
     */
    void memberPage(DataCallBack<MemberPage> callBack);

}
