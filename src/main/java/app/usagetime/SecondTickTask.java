/*
 * Runs on the timer's thread once a second: it folds the elapsed time into the stored total
 * through accumulate, then calls onTick on each listener in list order.
 */
package app.usagetime;

import java.util.Iterator;
import java.util.TimerTask;

public final class SecondTickTask extends TimerTask {

    public final SessionTimer sessionTimer;

    public SecondTickTask(SessionTimer sessionTimer) {
        this.sessionTimer = sessionTimer;
    }

    @Override
    public final void run() {
        this.sessionTimer.accumulate();
        Iterator it = this.sessionTimer.listeners.iterator();
        while (it.hasNext()) {
            ((SessionTimer.TickListener) it.next()).onTick();
        }
    }
}
