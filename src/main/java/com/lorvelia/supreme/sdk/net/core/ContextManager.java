package com.lorvelia.supreme.sdk.net.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The request groups of one owner (an activity, a fragment, or any tag). The owner only keys them:
 * its requests are cancelled through TSDKHttpEngine.cancelRequest / cancelRequestWithTag.
 */
public class ContextManager {

    private final List<GroupManager> groups = new CopyOnWriteArrayList<>();
    private GroupManager singleGroup;

    public ContextManager() {
    }

    public ContextManager(Activity activity) {
    }

    public ContextManager(FragmentActivity activity) {
    }

    public ContextManager(Fragment fragment) {
    }

    public ContextManager(android.app.Fragment fragment) {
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
}
