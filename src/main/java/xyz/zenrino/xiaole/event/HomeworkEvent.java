/*
 * Event object that carries a submitted task reply over EventBus.
 */
package xyz.zenrino.xiaole.event;

import xyz.zenrino.xiaole.modle.bean.TaskReply;

public class HomeworkEvent {
    public TaskReply reply;
}
