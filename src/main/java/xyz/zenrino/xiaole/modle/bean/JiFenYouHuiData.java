/*
 * Describes one item of the points store: an id, price, discount, name and description, each bound
 * by fastjson to the JSON key named on its field. JiFenShopModleImpl.jiFenShop receives a list of
 * these, and buyYouHui sends back only the id, as the coupon_id parameter.
 */
package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class JiFenYouHuiData {
    /**
     * A long, so it is posted as coupon_id without narrowing.
     */
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "price")
    private int price;
    @JSONField(name = "discount")
    private int discount;
    @JSONField(name = "name")
    private String youHuiName;
    @JSONField(name = "description")
    private String miaoShuData;

    public void setId(long id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setMiaoShuData(String miaoShuData) {
        this.miaoShuData = miaoShuData;
    }

    public void setYouHuiName(String youHuiName) {
        this.youHuiName = youHuiName;
    }

    public int getDiscount() {
        return discount;
    }

    public long getId() {
        return id;
    }

    public String getMiaoShuData() {
        return miaoShuData;
    }

    public int getPrice() {
        return price;
    }

    public String getYouHuiName() {
        return youHuiName;
    }
}
