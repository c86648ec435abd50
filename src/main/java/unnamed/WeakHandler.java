/*
 * Handler base holding its owner weakly; getOwner returns null once the owner is garbage
 * collected.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    public T getOwner() {
        return this.ownerRef.get();
    }

}
