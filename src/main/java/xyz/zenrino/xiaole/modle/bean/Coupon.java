package xyz.zenrino.xiaole.modle.bean;

import java.io.Serializable;

/**
 * Coupon offered with a member order; no member is read yet.
 */
public class Coupon implements Serializable {
}
