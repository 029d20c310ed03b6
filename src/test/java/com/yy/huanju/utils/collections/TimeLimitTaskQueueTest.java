/*
 * Drives a queue that runs one time-limited task at a time and checks each running task's deadline
 * on the main looper. Tasks log their runs and timeouts into the shared events list, and the
 * status listener logs finishes, failures and drops, so each assertion checks the full order of
 * callbacks. onTaskSuccess ends the current task and starts the next one. The looper clock is
 * moved forward by hand to push a task past its limit.
 */
package com.yy.huanju.utils.collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeLimitTaskQueueTest {
    private final List<String> events = new ArrayList<>();

    /**
     * The second constructor argument is the task's limit in ms, as the timings below show.
     * toString gives the name, so listener events read as "done a".
     */
    private class Task extends TimeLimitTask {
        final String name;

        Task(String name, int maxTime) {
            super(0, maxTime);
            this.name = name;
        }

        @Override
        public void run() {
            events.add("run " + name);
        }

        @Override
        public void onTaskTimeout() {
            events.add("timeout " + name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void runsTasksInTurnFailsTheLateOneAndDropsOverflow() {
        // With a capacity of one, only waiting tasks count: a runs and b waits, so c does not fit.
        // The default strategy drops the newcomer.
        TimeLimitTaskQueue<Task> queue = new TimeLimitTaskQueue<>(1);
        queue.setStatusListener(new TimeLimitTaskQueue.StatusListener() {
            public void onTaskAdded(TimeLimitTask t) { }
            public void onTaskPreTodo(TimeLimitTask t) { }
            public void onTaskFinished(TimeLimitTask t) { events.add("done " + t); }
            public void onTaskFailed(int reason, TimeLimitTask t) { events.add("fail" + reason + " " + t); }
            public void onSizeOut(TimeLimitTask t) { events.add("drop " + t); }
        });
        queue.add(new Task("a", 1000));
        queue.add(new Task("b", 500));
        queue.add(new Task("c", 500));      // queue of one already holds b
        assertEquals(Arrays.asList("run a", "drop c"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // Succeeds at 900 ms, inside a's 1000 ms limit. The next 400 ms pass the 1000 ms mark, and
        // a does not time out, so its check was cancelled.
        queue.onTaskSuccess();               // a in time: b starts, a's check is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("run a", "drop c", "done a", "run b"), events);

        // b started at 900 ms with a 500 ms limit, so its deadline is 1400 ms. Moving to 1500 ms
        // fires it: the listener's failure comes before the task's own onTaskTimeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // b is late
        assertEquals(Arrays.asList("run a", "drop c", "done a", "run b", "fail129 b", "timeout b"), events);

        queue.add(new Task("d", 500));       // idle again: starts at once
        assertEquals("run d", events.get(events.size() - 1));
    }

    @Test
    public void aTaskDoneInsideRunLeavesTheNextItsOwnTimeout() {
        TimeLimitTaskQueue<Task> queue = new TimeLimitTaskQueue<>();
        queue.add(new Task("a", 1000));
        // b reports success from inside its own run, so the queue moves on to c before b's run has
        // returned.
        queue.add(new Task("b", 5000) {
            @Override
            public void run() {
                super.run();
                queue.onTaskSuccess();       // done at once
            }
        });
        queue.add(new Task("c", 500));
        queue.onTaskSuccess();               // a done: b runs and ends, c starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only c times out, after its 500 ms limit. b's 5000 ms check must not be the one still
        // pending.
        assertEquals(Arrays.asList("run a", "run b", "run c", "timeout c"), events);
    }

    @Test
    public void dropFirstStrategyKeepsTheNewest() {
        TimeLimitTaskQueue<Task> queue = new TimeLimitTaskQueue<>(1);
        // Drop-first discards the waiting task to make room, so the newest one (c) is kept.
        queue.setSizeOutStrategy(TimeLimitTaskQueue.SIZE_OUT_STRATEGY_DROP_FIRST);
        queue.add(new Task("a", 1000));
        queue.add(new Task("b", 1000));
        queue.add(new Task("c", 1000));      // b is dropped, c waits
        queue.onTaskSuccess();
        assertEquals(Arrays.asList("run a", "run c"), events);
    }
}
