package xyz.zenrino.xiaole.base.component;

/**
 * 通用的数据操作类，service，http，sql
 */

public interface IModle {

}
