package com.lorvelia.supreme.sdk.net.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The request groups of one owner (an activity, a fragment, or any tag). Results are not delivered
 * once the owner is gone: a finished or destroyed activity, a fragment no longer added.
 */
public class ContextManager {

    private final Object owner;
    private final List<GroupManager> groups = new CopyOnWriteArrayList<>();
    private GroupManager singleGroup;

    public ContextManager() {
        this.owner = null;
    }

    public ContextManager(Activity activity) {
        this.owner = activity;
    }

    public ContextManager(FragmentActivity activity) {
        this.owner = activity;
    }

    public ContextManager(Fragment fragment) {
        this.owner = fragment;
    }

    public ContextManager(android.app.Fragment fragment) {
        this.owner = fragment;
    }

    public GroupManager newGroup() {
        GroupManager group = new GroupManager(this);
        groups.add(group);
        return group;
    }

    /**
     * One group shared by every call, created on first use.
     */
    public synchronized GroupManager singleGroup() {
        if (singleGroup == null) {
            singleGroup = newGroup();
        }
        return singleGroup;
    }

    public void dismissAllRequest() {
        for (GroupManager group : groups) {
            group.cancel();
        }
    }

    boolean isOwnerAlive() {
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return !activity.isFinishing() && !activity.isDestroyed();
        } else if (owner instanceof Fragment) {
            return ((Fragment) owner).isAdded();
        } else if (owner instanceof android.app.Fragment) {
            return ((android.app.Fragment) owner).isAdded();
        }
        return true;
    }
}
