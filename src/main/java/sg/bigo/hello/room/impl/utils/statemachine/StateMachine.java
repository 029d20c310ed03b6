/*
 * Finite state machine over registered State objects. configure supplies the states and two
 * values; begin and reset move to the start value, and finish moves to the initial value. fire
 * dispatches a Message to the current state, whose Action may switch states through setValue. Each
 * move and rejection goes to the Listener as text, so the listener must be set before begin,
 * finish, reset or fire. current stays null until the first setValue, so calling fire before begin
 * throws NullPointerException.
 */
package sg.bigo.hello.room.impl.utils.statemachine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StateMachine<T, E> implements State.ValueSink<T> {
    private static final String TAG;
    protected State<T, E> current;
    /**
     * Event keys listed here are allowed to go unhandled; fire skips onReject for them.
     */
    protected ArrayList<E> events = new ArrayList();
    protected T initialState;
    protected Listener listener;
    protected T start;
    /**
     * A copy-on-write list, so setValue can iterate over it while another thread adds states.
     */
    protected List<State<T, E>> states = new CopyOnWriteArrayList();

    static {
        Class cls = StateMachine.class;
        TAG = cls.getName();
    }

    /**
     * Only start and the varargs states are registered; initialState contributes just its value,
     * so it must also be in the list for finish to find it.
     */
    private void setup(State<T, E> start, State<T, E> initialState, State<T, E>... states) {
        this.start = start.value;
        this.initialState = initialState.value;
        this.states.add(start);
        Collections.addAll(this.states, states);
        linkStates();
    }

    public final void configure(T start, T initialState, Collection<State<T, E>> allStates) {
        this.start = start;
        this.initialState = initialState;
        this.states.addAll(allStates);
        linkStates();
    }

    private void linkStates() {
        for (State<T, E> state : this.states) {
            state.machine = this;
        }
    }

    public final void begin() {
        listener.onStep("(*) --> " + this.start);
        setValue(this.start);
    }

    public final void finish() {
        listener.onStep(this.current.value + " --> " + this.initialState);
        setValue(this.initialState);
    }

    public final void reset() {
        listener.onStep("Reset: (*) --> " + this.start);
        setValue(this.start);
    }

    /**
     * Only fire is synchronized; begin, finish, reset and setValue can run concurrently with it.
     */
    public final synchronized boolean fire(Message<E> evt) {
        // The value is captured before dispatch because a value transition replaces current during
        // dispatch. Example: in IDLE, firing JOIN mapped to JOINING reports "IDLE --> [JOIN]
        // JOINING".
        String currentStateStr = "" + this.current.value;
        if (!this.current.dispatch(evt)) {
            if (!this.events.contains(evt.key)) {
                listener.onReject(currentStateStr + " -X-> [" + evt.key + "]");
            }
            return false;
        }
        listener.onStep(currentStateStr + " --> [" + evt.key + "] " + this.current.value);
        return true;
    }

    // Leaves the current state and enters the first state holding the given value.
    @Override
    public final void setValue(T v) {
        // Moving to the current value exits and re-enters that state. If no state's value equals
        // v, current keeps the old state and both its exit and entry actions run; for example,
        // setValue to an unknown value from A runs A's exit and then A's entry.
        State<T, E> previous = this.current;
        if (previous != null && previous.onExit != null) {
            previous.onExit.handle(new ArrayList<>());
        }
        for (State<T, E> state : this.states) {
            // Compares with equals on each stored value, so the first registered state with an
            // equal value wins, and a state whose value is null throws NullPointerException.
            if (state.value.equals(v)) {
                this.current = state;
                break;
            }
        }
        State<T, E> next = this.current;
        if (next != null && next.onEntry != null) {
            next.onEntry.handle(new ArrayList<>());
        }
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void addEvents(E... events) {
        Collections.addAll(this.events, events);
    }
}
