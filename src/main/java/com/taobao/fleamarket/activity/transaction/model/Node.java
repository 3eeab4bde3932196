/*
 * A single step of a trade flow, built fluently: create() is followed by chained setters for text,
 * allowed operations, tips and logistics display, each returning the same node. Flow later calls
 * finish, which switches getState from the unfinished text to the finished text. Flow subclasses
 * narrow the allowed operations through filterOperation.
 */
package com.taobao.fleamarket.activity.transaction.model;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class Node {
    private String unfinished;
    private String finished;
    /**
     * Stays null until canDo is first called, so getAvailableOperations returns null for a node
     * with no operations.
     */
    private EnumSet<Operation> availableOperations;
    private boolean isFinished = false;
    private String friendlyTip;
    private String timeReminder;
    private boolean showLogistics;

    private Node() {
    }

    /**
     * 创建节点
     */
    public static Node create() {
        return new Node();
    }

    /**
     * 节点未完成状态文字
     */
    public Node unfinished(String desc) {
        unfinished = desc;
        return this;
    }

    /**
     * 节点状态完成后文字描述
     */
    public Node finished(String desc) {
        finished = desc;
        return this;
    }

    /**
     * 现在节点所能执行的操作
     */
    public Node canDo(Operation operation) {
        if (null == availableOperations) {
            // EnumSet.of needs an element, so the set is created lazily from the first operation;
            // adding a duplicate leaves the set unchanged.
            availableOperations = EnumSet.of(operation);
        } else {
            availableOperations.add(operation);
        }
        return this;
    }

    /**
     * 过滤掉当前状态下不能做的操作
     */
    public Node filterOperation(List<String> actionNames) {
        if (null != availableOperations) {
            if (availableOperations.size() > 0) {
                Iterator<Operation> iterator = availableOperations.iterator();
                while (iterator.hasNext()) {
                    Operation operation = iterator.next();
                    // Keeps an operation only if its string form appears in actionNames. An empty
                    // list removes every operation, and a null list throws once operations exist,
                    // so callers check for null first.
                    if (operation != null && !actionNames.contains(operation.toString())) {
                        availableOperations.remove(operation);
                    }
                }
            }
        }
        return this;
    }

    /**
     * 友好提示
     */
    public Node friendlyTip(String tip) {
        friendlyTip = tip;
        return this;
    }

    /**
     * 时间提醒
     */
    public Node timeReminder(String reminder) {
        timeReminder = reminder;
        return this;
    }

    public Node showLogistics() {
        this.showLogistics = true;
        return this;
    }

    public void finish() {
        isFinished = true;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * 当前节点的文本描述
     */
    public String getState() {
        // Returns null when the matching text was never set, such as a node that has only finished
        // text but is still unfinished.
        return isFinished ? finished : unfinished;
    }

    /**
     * 友好提示
     */
    public String getTips() {
        return friendlyTip;
    }

    /**
     * 获取时间提醒
     */
    public String getTimeReminder() {
        return timeReminder;
    }

    public boolean isShowLogistics() {
        return this.showLogistics;
    }

    public EnumSet<Operation> getAvailableOperations() {
        return availableOperations;
    }

}
