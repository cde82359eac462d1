package xyz.zenrino.xiaole.modle.bean;

import java.io.Serializable;

/**
 * A teacher entry of the teacher list; no member is read yet.
 */
public class TeacherWrapper implements Serializable {
}
