package com.fr.decision.webservice.v10.update;

import com.fr.decision.webservice.v10.update.impl.BaseUpdatePush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of update pushes; a push runs the priority one, else the
 * first registered.
 */
public class UpdatePushFactory {
    private static final List<BaseUpdatePush> PUSHES = new CopyOnWriteArrayList<BaseUpdatePush>();

    public static void register(BaseUpdatePush push) {
        PUSHES.add(push);
    }

    public static void push() {
        BaseUpdatePush chosen = null;
        for (BaseUpdatePush push : PUSHES) {
            if (chosen == null || push.isPriority() && !chosen.isPriority()) {
                chosen = push;
            }
        }
        if (chosen != null) {
            chosen.push();
        }
    }
}
