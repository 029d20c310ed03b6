/*
 * Event passed to StateMachine.fire: key selects the transition in State.dispatch, and args are
 * handed to that transition's Action.
 */
package sg.bigo.hello.room.impl.utils.statemachine;

public final class Message<E> {
    protected E key;
    protected Object[] args;

    public Message(E key) {
        this.key = key;
        // An empty array instead of null, so an Action can read args.length without a null check.
        this.args = new Object[0];
    }

    public Message(E key, Object... args) {
        this.key = key;
        // The varargs array is stored as given, so a caller that passes its own Object[] shares it
        // with this message.
        this.args = args;
    }

    private E getKey() {
        return this.key;
    }

    private void setKey(E key) {
        this.key = key;
    }

    private Object[] getArgs() {
        return this.args;
    }

    private void setArgs(Object... args) {
        this.args = args;
    }
}
