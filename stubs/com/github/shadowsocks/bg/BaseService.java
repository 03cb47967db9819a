package com.github.shadowsocks.bg;

/** Stand-in for the shadowsocks core's service states. */
public final class BaseService {

    public enum State {
        Idle(false),
        Connecting(true),
        Connected(true),
        Stopping(false),
        Stopped(false);

        private final boolean canStop;

        State(boolean canStop) {
            this.canStop = canStop;
        }

        public boolean getCanStop() {
            return canStop;
        }
    }
}
