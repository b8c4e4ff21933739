package app.network.socket;

import io.socket.emitter.Emitter;

/**
 * A socket event listener whose handlers override either call or onEvent.
 */
public interface SocketListener extends Emitter.Listener {
    default void onEvent(Object[] args) {
    }

    @Override
    default void call(Object... args) {
        onEvent(args);
    }
}
