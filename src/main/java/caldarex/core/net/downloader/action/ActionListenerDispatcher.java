/*
 * Lets many per-task listeners share one okdownload DownloadListener, so several callers can watch
 * one download without enqueuing it twice. Listeners sit in a SparseArray keyed by task id.
 * attachListener records one and enqueues the task with the shared dispatcher only when no equal
 * task is pending or running. Each callback copies the list for the task's id into an array and
 * forwards to every entry; taskEnd then drops each entry from that id. removeListener clears a
 * listener from every id. Both removal paths delete emptied lists, so an id stays in the map only
 * while it has listeners.
 */
package caldarex.core.net.downloader.action;

import android.util.SparseArray;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionListenerDispatcher {
    // Forwards every callback to the listeners registered for the task's id.
    final DownloadListener listener = new DownloadListener() {
        // Every callback follows the same steps: look up the task id, copy its list, and forward
        // to each non-null entry in registration order.
        @Override
        public void taskStart(DownloadTask task) {
            // Null means the id has no list or an empty one. The array is a copy, so a listener
            // added during this loop is first reached on the next callback.
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    // addListener does not reject null, so a null entry can be stored; it is
                    // skipped here.
                    if (listener != null) {
                        listener.taskStart(task);
                    }
                }
            }
        }

        @Override
        public void taskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause) {
            // Only taskEnd removes registrations. To hear a later run of the same id, a caller
            // must attach again.
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.taskEnd(task, cause, realCause);
                        // This runs after the listener's own b callback. It detaches the listener
                        // from this task only, leaving other tasks it was added to. The loop is over a
                        // copied array, so removing here does not disturb it.
                        ActionListenerDispatcher.this.detachListener(task.getId(), listener);
                    }
                }
            }
        }

        // Progress is forwarded per block. The listeners stay registered until taskEnd.
        @Override
        public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.fetchProgress(task, blockIndex, increaseBytes);
                    }
                }
            }
        }

        @Override
        public void fetchEnd(DownloadTask task, int blockIndex, long greaterThanNeedLength) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.fetchEnd(task, blockIndex, greaterThanNeedLength);
                    }
                }
            }
        }

        // A resumed download reports here; a restart from byte zero goes to downloadFromBeginning
        // with its ResumeFailedCause.
        @Override
        public void downloadFromBreakpoint(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.downloadFromBreakpoint(task, info);
                    }
                }
            }
        }

        @Override
        public void connectTrialStart(DownloadTask task, Map<String, List<String>> headersFields) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.connectTrialStart(task, headersFields);
                    }
                }
            }
        }

        @Override
        public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.fetchStart(task, blockIndex, contentLength);
                    }
                }
            }
        }

        @Override
        public void downloadFromBeginning(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.downloadFromBeginning(task, info, cause);
                    }
                }
            }
        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.connectEnd(task, blockIndex, responseCode, responseHeaderFields);
                    }
                }
            }
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.connectStart(task, blockIndex, requestHeaderFields);
                    }
                }
            }
        }

        @Override
        public void connectTrialEnd(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            DownloadListener[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.connectTrialEnd(task, blockIndex, requestHeaderFields);
                    }
                }
            }
        }
    };
    /**
     * Shared state for all synchronized methods, keyed by task.getId(). Each list keeps insertion
     * order, which is the order callbacks reach listeners.
     */
    final SparseArray<ArrayList<DownloadListener>> listenerMap = new SparseArray<>();

    /**
     * Static, so it takes the map as an argument. It returns an array of exactly the list's size,
     * or null for no listeners.
     */
    private static DownloadListener[] getListeners(DownloadTask task, SparseArray<ArrayList<DownloadListener>> listenerMap) {
        ArrayList<DownloadListener> listenerList = listenerMap.get(task.getId());
        if (listenerList == null || listenerList.size() <= 0) {
            return null;
        }
        DownloadListener[] resultList = new DownloadListener[listenerList.size()];
        listenerList.toArray(resultList);
        return resultList;
    }

    /**
     * The listener is always recorded. The shared dispatcher is handed to task.enqueue only when
     * the same task is not already pending or running. Otherwise the listener receives the callbacks
     * of the task already in progress.
     */
    public synchronized void attachListener(DownloadTask task, DownloadListener listener) {
        // Registering before enqueue puts the listener in the map before the first callback of a
        // newly started task can look it up.
        addListener(task, listener);
        // If an equal task is already pending or running, it is not enqueued again. The new
        // listener joins the callbacks of that run through the shared id.
        if (!StatusUtil.isSameTaskPendingOrRunning(task)) {
            task.enqueue(this.listener);
        }
    }

    /**
     * Listeners are grouped by the value of task.getId(). Adding the same listener twice to one id is
     * ignored.
     */
    public synchronized void addListener(DownloadTask task, DownloadListener listener) {
        // Two different DownloadTask objects that report the same id share one list.
        int id = task.getId();
        ArrayList<DownloadListener> listenerList = this.listenerMap.get(id);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            this.listenerMap.put(id, listenerList);
        }
        // contains uses equals, so a listener equal to one already stored counts as a duplicate.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
            // setAlwaysRecoverAssistModelIfNotSet(true) is called only on first registration, never for a duplicate.
            if (listener instanceof com.liulishuo.okdownload.core.listener.assist.ListenerAssist) {
                ((com.liulishuo.okdownload.core.listener.assist.ListenerAssist) listener).setAlwaysRecoverAssistModelIfNotSet(true);
            }
        }
    }

    /**
     * Scans every id because the caller gives no task. For example, a listener under ids 5 and 9
     * is removed from both, and an id left empty is dropped.
     */
    public synchronized void removeListener(DownloadListener listener) {
        int size = this.listenerMap.size();
        List<Integer> needRemovedKey = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<DownloadListener> listenerList = this.listenerMap.valueAt(i);
            if (listenerList != null) {
                listenerList.remove(listener);
                if (listenerList.isEmpty()) {
                    // Keys are collected and removed after the loop, because removing during the
                    // index loop could shift the entries that keyAt and valueAt read.
                    needRemovedKey.add(Integer.valueOf(this.listenerMap.keyAt(i)));
                }
            }
        }
        for (Integer intValue : needRemovedKey) {
            this.listenerMap.remove(intValue.intValue());
        }
    }

    /**
     * Called from taskEnd on the download's callback thread. Being synchronized, it waits for any
     * attach or remove in progress.
     */
    private synchronized void detachListener(int id, DownloadListener listener) {
        ArrayList<DownloadListener> listenerList = this.listenerMap.get(id);
        if (listenerList != null) {
            listenerList.remove(listener);
            if (listenerList.isEmpty()) {
                this.listenerMap.remove(id);
            }
        }
    }

    /**
     * Asks okdownload for the task's completed state and does not consult listenerMap.
     */
    boolean isTaskCompleted(DownloadTask task) {
        return StatusUtil.isCompleted(task);
    }
}
