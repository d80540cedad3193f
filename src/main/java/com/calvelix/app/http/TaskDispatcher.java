/*
 * Runs queued HttpRequests on a fixed pool of eight daemon threads. enqueue appends to a FIFO list
 * and, under the dispatcher's lock, calls dispatch, which gives one request to each idle worker. A
 * worker's thread is started on its first request and woken on later ones. A worker that finishes
 * keeps polling the queue and marks itself idle only once the queue is empty. Each request ends in
 * its TransferListener as onComplete, onCancel or onFailed.
 */
package com.calvelix.app.http;

import com.calvelix.app.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络任务队列
 */
public class TaskDispatcher {

    /**
     * FIFO order: enqueue appends and poll removes index 0.
     */
    private List<HttpRequest> pending = new ArrayList<HttpRequest>();
    private List<Worker> workers = new ArrayList<Worker>();
    /**
     * Workers are created once. Requests beyond eight wait in pending until a worker drains the
     * queue.
     */
    private static final int MAX_CONCURRENT = 8;

    public TaskDispatcher() {
        createWorkers();
    }

    private void createWorkers() {
        for (int i = 0; i < MAX_CONCURRENT; i++) {
            workers.add(new Worker(this));
        }
    }

    /**
     * Each idle worker gets the next queued request. For example, with 3 pending and all workers
     * idle, workers 0 to 2 get one each and the rest stay idle.
     */
    public void dispatch() {
        int n = workers.size();
        for (int i = 0; i < n; i++) {
            Worker worker = workers.get(i);
            if (!worker.isBusy()) {
                HttpRequest task = poll();
                if (task != null) {
                    worker.setRequest(task);
                    // A Thread can be started only once, so a worker that is already running is
                    // woken from its wait instead.
                    if (worker.isRunning()) {
                        worker.executeNow();
                    } else {
                        // Marked before start so the next hand-over takes the executeNow branch.
                        worker.markRunning(true);
                        worker.start();
                    }
                    // Set after the hand-over. The worker clears it, under the dispatcher's lock,
                    // only when poll finds the queue empty.
                    worker.setAssigned(true);
                }
            }
        }
    }

    public synchronized void enqueue(HttpRequest task) {
        pending.add(task);
        dispatch();
    }
    
    /**
     * Returns null when empty. The lock is reentrant, so enqueue → dispatch → poll does not block
     * itself.
     */
    public synchronized HttpRequest poll() {
    	try {
	        return pending.size() > 0 ? pending.remove(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
    	}
    	return null;
    }

    /**
     * One thread that runs the request handed to it with HttpURLConnection, then keeps taking
     * queued ones until the queue is empty, and then waits for the next hand-over. Its state is
     * changed only under the dispatcher's lock.
     */
    static class Worker extends Thread {
        private final TaskDispatcher dispatcher;
        /**
         * Hand-over slot, read and written under this worker's own monitor.
         */
        private HttpRequest request;
        private boolean running;
        private boolean assigned;

        Worker(TaskDispatcher dispatcher) {
            super("TaskDispatcher.Worker");
            this.dispatcher = dispatcher;
            // A daemon thread does not keep the JVM alive while it waits.
            setDaemon(true);
        }

        boolean isBusy() {
            return assigned;
        }

        void setAssigned(boolean assigned) {
            this.assigned = assigned;
        }

        synchronized void setRequest(HttpRequest request) {
            this.request = request;
        }

        /**
         * True once the thread runs: a new request is then taken by executeNow, not by start.
         */
        boolean isRunning() {
            return running;
        }

        void markRunning(boolean running) {
            this.running = running;
        }

        synchronized void executeNow() {
            notifyAll();
        }

        @Override
        public void run() {
            while (true) {
                HttpRequest next;
                synchronized (this) {
                    // The loop covers spurious wakeups. It also covers a thread that starts after
                    // setRequest, which finds the request at once and never waits.
                    while (request == null) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    next = request;
                    // Emptying the slot makes the next outer pass wait for a new hand-over.
                    request = null;
                }
                while (next != null) {
                    try {
                        // RuntimeExceptions are logged so that the thread survives and keeps
                        // serving the queue.
                        execute(next);
                    } catch (RuntimeException e) {
                        AppLog.error(String.valueOf(e));
                    }
                    // Polling and clearing assigned share the lock that enqueue holds. A request
                    // enqueued at the same moment is therefore either polled here or given to a
                    // worker that dispatch sees as idle.
                    synchronized (dispatcher) {
                        next = dispatcher.poll();
                        if (next == null) {
                            assigned = false;
                        }
                    }
                }
            }
        }

        /**
         * Both timeouts use the task's value. onStart fires after the headers are set and before
         * any body is sent. Requests without a body use the connection's default method.
         */
        private void execute(HttpRequest task) {
            TransferListener listener = task.getCallback();
            HttpURLConnection connection = null;
            InputStream in = null;
            boolean received = false;
            try {
                connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                task.setConnection(connection);
                connection.setConnectTimeout(task.getTimeout());
                connection.setReadTimeout(task.getTimeout());
                for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                listener.onStart(task);
                if (task.getBody() != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(task.getBody());
                    out.close();
                }
                task.setResponseCode(connection.getResponseCode());
                in = task.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in != null) {
                    // The buffer is reused for every read. The listener gets only len valid bytes
                    // and must copy them before it returns.
                    byte[] block = new byte[4096];
                    int len;
                    while ((len = in.read(block)) != -1) {
                        listener.onData(task, block, len);
                    }
                }
                // Reached only after the whole body is read. An IOException leaves this false.
                received = true;
            } catch (IOException e) {
                AppLog.error(task.getUrl() + ": " + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        AppLog.error(String.valueOf(e));
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The outcome is picked after the streams are closed. A received body means
            // onComplete, even for status 500. Otherwise a cancelled task gets onCancel and any
            // other failure gets onFailed.
            if (received) {
                listener.onComplete(task);
            } else if (task.isCancelled()) {
                listener.onCancel(task);
            } else {
                listener.onFailed(task);
            }
        }
    }
}
