package xyz.zenrino.xiaole.modle.bean;

import java.io.Serializable;

/**
 * Price option of a member order; no member is read yet.
 */
public class MemberPrice implements Serializable {
}
