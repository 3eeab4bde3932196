/*
 * Two orders for a task queue: first in, first out, or last in, first out.
 */
package com.taobao.android.com.nostra13.universalimageloader.core.assist;

/**
 * 任务队列先进先出
 * 和后进先出两种类型
 */
public enum QueueProcessingType {
	FIFO, LIFO
}
