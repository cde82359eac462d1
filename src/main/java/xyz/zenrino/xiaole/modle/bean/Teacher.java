package xyz.zenrino.xiaole.modle.bean;

/**
 * Adds nothing to User and exists only as a separate type.
 */
public class Teacher extends User {
}
