/*
 * Batches requests for one owner. add stores them in pending, and queue hands the whole batch to
 * RequestManager and moves it into running. A request leaves running when RequestManager calls
 * finished at its end. cancel aborts every running request, and RequestManager checks isActive
 * before each callback, so a cancelled request gets no further callback.
 */
package com.lorvelia.supreme.sdk.net.core;

import com.lorvelia.supreme.sdk.net.AbstractReqParams;
import com.lorvelia.supreme.sdk.net.Request;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.callback.ReqListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests are collected with add and sent together by queue. A useless group (one whose owner was
 * null) sends nothing.
 */
public class GroupManager {

    private final List<Request> pending = new ArrayList<>();
    /**
     * Copy-on-write because cancel walks this list on the caller's thread while finished removes
     * from it on the main thread.
     */
    private final List<Request> running = new CopyOnWriteArrayList<>();
    private boolean useless;

    public GroupManager(ContextManager contextManager) {
    }

    public GroupManager setUseless(boolean useless) {
        this.useless = useless;
        return this;
    }

    public GroupManager add(AbstractReqParams params, ReqCallback callback) {
        return addRequest(new Request(params, callback));
    }

    public GroupManager add(AbstractReqParams params, ReqListCallback callback) {
        return addRequest(new Request(params, callback));
    }

    private synchronized GroupManager addRequest(Request request) {
        pending.add(request);
        return this;
    }

    public void queue() {
        List<Request> toSend;
        synchronized (this) {
            // The batch is copied and cleared under the lock, so a request added during queue
            // waits for the next queue instead of being sent twice or lost.
            toSend = new ArrayList<>(pending);
            pending.clear();
        }
        // pending is already cleared here, so a useless group drops its requests and none of their
        // callbacks ever run.
        if (useless) {
            return;
        }
        for (Request request : toSend) {
            running.add(request);
            RequestManager.get().execute(this, request);
        }
    }

    public void cancel() {
        // Only queued requests are in running; requests added but not yet queued stay in pending
        // and are not touched.
        for (Request request : running) {
            request.cancel();
            RequestManager.get().cancel(request);
        }
        running.clear();
    }

    /**
     * Whether the request may still reach its callbacks (it was not cancelled).
     */
    boolean isActive(Request request) {
        return !request.isCanceled();
    }

    void finished(Request request) {
        running.remove(request);
    }
}
