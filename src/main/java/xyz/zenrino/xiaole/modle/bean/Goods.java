package xyz.zenrino.xiaole.modle.bean;

import java.io.Serializable;

/**
 * Item of the member store; no member is read yet.
 */
public class Goods implements Serializable {
}
