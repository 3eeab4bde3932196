/*
 * Keeps the pending download tasks and, for each task, the list of parameter records that
 * requested it, all guarded by one read-write lock. Adding a param to an unseen task creates its
 * list and appends the task to the ordered tasks list. Removing the last param drops the task from
 * both collections. updateTaskStatus marks a param by id and moves its task to the end of the
 * order. The two forEach methods walk params or tasks under the read lock and pass each one to a
 * callback.
 */
package com.taobao.downloader.manager.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataSource {

    private ReadWriteLock          lock        = new ReentrantReadWriteLock();
    private Lock                   readLock    = lock.readLock();
    private Lock                   writeLock   = lock.writeLock();

    /**
     * The methods here keep tasks holding exactly the keys of paramsByTask, ordered by first
     * insertion or by latest status update.
     */
    public Map<Task, List<TaskParam>> paramsByTask    = new HashMap<>();
    public List<Task>                 tasks           = new ArrayList<>();

    public void addTaskParams(List<Task> items, TaskParam param){
        // The same param object is added to every task in items, all under one write-lock hold.
        try{
            writeLock.lock();
            for (Task item:items){
                addTaskParam(item, param);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Callers must hold the write lock. Duplicate params for the same task are kept as separate
     * entries. Finding an existing task relies on Task's equals and hashCode.
     */
    private void addTaskParam(Task item, TaskParam TaskParam){
        if (paramsByTask.containsKey(item)){
            paramsByTask.get(item).add(TaskParam);
        }else {
            List<TaskParam> list = new ArrayList<>(1);
            list.add(TaskParam);
            paramsByTask.put(item, list);
            tasks.add(item);
        }
    }

    public void removeTask(Task item){
        try{
            writeLock.lock();
            paramsByTask.remove(item);
            tasks.remove(item);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes one matching param. When the list becomes empty, the task leaves both collections;
     * for example, a task with params [a] loses a and disappears.
     */
    public void removeTaskParam(Task item, TaskParam TaskParam){
        try{
            writeLock.lock();
            if (paramsByTask.containsKey(item)){
                paramsByTask.get(item).remove(TaskParam);
                if (paramsByTask.get(item).isEmpty()){
                    paramsByTask.remove(item);
                    tasks.remove(item);
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Scans every task's params. Within each task, only the first param with a matching id gets
     * the status, and that task moves to the end of tasks. Several tasks can be updated if they
     * share a param id. Changing tasks during the loop does not disturb it, because the loop walks
     * paramsByTask.
     */
    public void updateTaskStatus(int id, int status){
        try{
            writeLock.lock();
            for (Task task : paramsByTask.keySet()){
                List<TaskParam> values = paramsByTask.get(task);
                for(TaskParam taskParams : values) {
                    if (id == taskParams.taskId) {
                        taskParams.status = status;
                        tasks.remove(task);
                        tasks.add(task);
                        break;
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The handler runs while the read lock is held, and ReentrantReadWriteLock cannot upgrade a
     * read lock to a write lock. A handler that calls a write method here would therefore block.
     * An unknown task does nothing.
     */
    public void forEachParam(Task item, TaskHandler taskHandler){
        try {
            readLock.lock();
            List<TaskParam> params = paramsByTask.get(item);
            if(params != null) {
                for (TaskParam tmp : params) {
                    taskHandler.execute(item, tmp);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Passes each task with a null param, in the current order of tasks.
     */
    public void forEachTask(TaskHandler taskHandler){
        try {
            readLock.lock();
            for (Task task:tasks){
                taskHandler.execute(task, null);
            }
        } finally {
            readLock.unlock();
        }
    }

    public static interface TaskHandler{
        void execute(Task task, TaskParam taskParam);
    }

}
