package com.calvelix.app.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络任务队列
 */
public class TaskDispatcher {

    private List<HttpRequest> pending = new ArrayList<HttpRequest>();
    private List<Worker> workers = new ArrayList<Worker>();
    /**
     * At most eight requests run at once. Extra ones wait in pending until a later dispatch finds
     * an idle worker.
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

    public void dispatch() {
        int n = workers.size();
        for (int i = 0; i < n; i++) {
            Worker worker = workers.get(i);
            // Each idle worker takes at most one queued request per pass.
            if (!worker.isBusy()) {
                HttpRequest task = poll();
                if (task != null) {
                    worker.setRequest(task);
                    if (worker.hasRequest()) {
                        worker.executeNow();
                    } else {
                        worker.markRunning(true);
                        worker.start();
                    }
                    worker.setAssigned(true);
                }
            }
        }
    }

    public synchronized void enqueue(HttpRequest task) {
        pending.add(task);
        dispatch();
    }
    
    public synchronized HttpRequest poll() {
    	try {
	        // Returns null when the queue is empty. remove(0) keeps the order first in, first out.
	        return pending.size() > 0 ? pending.remove(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
    	}
    	return null;
    }
}
