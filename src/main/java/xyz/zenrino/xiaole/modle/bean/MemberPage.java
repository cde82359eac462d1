package xyz.zenrino.xiaole.modle.bean;

import java.io.Serializable;

/**
 * The member page; no member is read yet.
 */
public class MemberPage implements Serializable {
}
