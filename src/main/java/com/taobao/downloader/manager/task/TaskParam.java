package com.taobao.downloader.manager.task;

/**
 * One request's stake in a task: the request's id and the state it is in.
 */
public class TaskParam {
    public int taskId;
    public int status;
}
