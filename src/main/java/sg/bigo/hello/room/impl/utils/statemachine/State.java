/*
 * One node of StateMachine. It holds a value, a map from event key to Action, and optional entry
 * and exit Actions. Transitions added with a target value run their action and then ask the owning
 * machine to switch to that value. StateMachine sets the owning machine when the state is
 * registered.
 */
package sg.bigo.hello.room.impl.utils.statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class State<T, E> {
    /**
     * Null until StateMachine links this state; a value transition dispatched before then throws
     * NullPointerException.
     */
    ValueSink<T> machine;
    Action onEntry;
    Action onExit;
    public T value;
    Map<E, Action> transitions;

    public interface Action {
        void handle(Object... args);
    }

    interface ValueSink<T> {
        void setValue(T t);
    }

    public State(T value) {
        this.value = value;
        this.transitions = new HashMap();
    }

    public final T getValue() {
        return this.value;
    }

    private void setValue(T value) {
        this.value = value;
    }

    /**
     * Registering the same event again replaces the earlier Action; a plain Action does not change
     * the current state by itself.
     */
    public final State<T, E> addTransition(E evt, Action a) {
        this.transitions.put(evt, a);
        return this;
    }

    public final State<T, E> addValueTransition(E evt, final T value) {
        return addTransitionWithAction(evt, value, null);
    }

    public final State<T, E> addTransitionWithAction(E evt, final T value, final Action action) {
        this.transitions.put(evt, new Action() {
            @Override
            public final void handle(Object... args) {
                if (action != null) {
                    action.handle(args);
                }
                // Runs after the optional action, so the action still sees the old state as
                // current; setValue then runs the old state's exit and the target's entry.
                State.this.machine.setValue(value);
            }
        });
        return this;
    }

    private State<T, E> setOnEntry(Action onEntry) {
        this.onEntry = onEntry;
        return this;
    }

    private State<T, E> setOnExit(Action onExit) {
        this.onExit = onExit;
        return this;
    }

    final void enter() {
        if (this.onEntry != null) {
            // The empty list becomes the sole varargs element, so the Action receives an array of
            // length 1 holding an empty ArrayList, not an empty array.
            this.onEntry.handle(new ArrayList());
        }
    }

    final void exit() {
        if (this.onExit != null) {
            this.onExit.handle(new ArrayList());
        }
    }

    final boolean dispatch(Message<E> evt) {
        // Returns false when no Action is mapped to the key, leaving the state unchanged.
        Action action = this.transitions.get(evt.key);
        if (action == null) {
            return false;
        }
        action.handle(evt.args);
        return true;
    }
}
