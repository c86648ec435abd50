/*
 * Wraps a live gift message with a priority. The ordering is reversed, so sorted collections put
 * the highest priority first.
 */
package unnamed;

import com.nordavel.yuenr.live.model.LiveMessage;

/**
 * 等待展示的直播礼物消息，priority大的先展示
 */
public class PendingMessage implements Comparable<PendingMessage> {

    public LiveMessage liveMessage;

    public int priority;

    public PendingMessage(LiveMessage liveMessage) {
        this.liveMessage = liveMessage;
    }

    public PendingMessage(LiveMessage liveMessage, int priority) {
        this.liveMessage = liveMessage;
        this.priority = priority;
    }

    /**
     * The arguments are swapped, so priority 5 sorts before 1; Integer.compare avoids subtraction
     * overflow.
     */
    @Override
    public int compareTo(PendingMessage another) {
        return Integer.compare(another.priority, priority);
    }
}
