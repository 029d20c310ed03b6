package sg.bigo.svcapi;

/**
 * onTick receives a long on every tick.
 */
public interface TimerListener {
    void onStart();

    void onStop();

    void onTick(long j);
}
