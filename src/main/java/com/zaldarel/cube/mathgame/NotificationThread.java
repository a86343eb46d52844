package com.zaldarel.cube.mathgame;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A timer's work that, once doWork returns, hands its activity to each added listener.
 */
public abstract class NotificationThread implements Runnable
{
    private final Set<TaskListener> listeners = new CopyOnWriteArraySet<TaskListener>();

    public final void addListener(TaskListener listener)
    {
        listeners.add(listener);
    }

    public abstract void doWork();

    public abstract PlayActivity getActivity();

    @Override
    public final void run()
    {
        doWork();
        for (TaskListener listener : listeners)
            listener.threadComplete(getActivity());
    }
}
