/*
 * Routes process lifecycle events to AppOpenManager: only ON_START is forwarded, to its onStart(),
 * while an onAny pass or any other event returns without a call.
 */
package synelia.papeldeparede.vikkynsnorth;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager receiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // The call goes through when no logger is given, or when the logger approves onStart
            // for call type 1.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.receiver.onStart();
            }
            return;
        }
    }
}
