package xyz.zenrino.xiaole.modle.bean;

import java.io.Serializable;

/**
 * One page of a paged list; no member is read yet.
 */
public class PageBean<T> implements Serializable {
}
