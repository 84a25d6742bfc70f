package caldarex.core.net.downloader.action;

import android.util.SparseArray;

import com.liulishuo.okdownload.a_2;
import com.liulishuo.okdownload.c_2;
import com.liulishuo.okdownload.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionListenerDispatcher {
    // Forwards every callback to the listeners registered for the task's id.
    final a_2 listener = new a_2() {
        @Override
        public void a(c_2 task) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.a(task);
                    }
                }
            }
        }

        @Override
        public void b(c_2 task, com.liulishuo.okdownload.h.e.a_2 cause, Exception realCause) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.b(task, cause, realCause);
                        // This runs after the listener's own b callback. It detaches the listener
                        // from every task it was added to, not only this one. The loop is over a
                        // copied array, so removing here does not disturb it.
                        ActionListenerDispatcher.this.removeListener(listener);
                    }
                }
            }
        }

        @Override
        public void c(c_2 task, int blockIndex, long increaseBytes) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.c(task, blockIndex, increaseBytes);
                    }
                }
            }
        }

        @Override
        public void d(c_2 task, int blockIndex, long greaterThanNeedLength) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.d(task, blockIndex, greaterThanNeedLength);
                    }
                }
            }
        }

        @Override
        public void e(c_2 task, com.liulishuo.okdownload.h.d.c_2 info) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.e(task, info);
                    }
                }
            }
        }

        @Override
        public void h(c_2 task, Map<String, List<String>> headersFields) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.h(task, headersFields);
                    }
                }
            }
        }

        @Override
        public void j(c_2 task, int blockIndex, long contentLength) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.j(task, blockIndex, contentLength);
                    }
                }
            }
        }

        @Override
        public void k(c_2 task, com.liulishuo.okdownload.h.d.c_2 info, com.liulishuo.okdownload.h.e.b_2 cause) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.k(task, info, cause);
                    }
                }
            }
        }

        @Override
        public void l(c_2 task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.l(task, blockIndex, responseCode, responseHeaderFields);
                    }
                }
            }
        }

        @Override
        public void n(c_2 task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.n(task, blockIndex, requestHeaderFields);
                    }
                }
            }
        }

        @Override
        public void q(c_2 task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            a_2[] listeners = ActionListenerDispatcher.getListeners(task, ActionListenerDispatcher.this.listenerMap);
            if (listeners != null) {
                for (a_2 listener : listeners) {
                    if (listener != null) {
                        listener.q(task, blockIndex, requestHeaderFields);
                    }
                }
            }
        }
    };
    final SparseArray<ArrayList<a_2>> listenerMap = new SparseArray<>();

    /**
     * Returns null for an absent or empty list, which is why every callback checks for null.
     * Otherwise returns a copy, so callbacks can add or remove listeners while the loop runs.
     */
    private static a_2[] getListeners(c_2 task, SparseArray<ArrayList<a_2>> listenerMap) {
        ArrayList<a_2> listenerList = listenerMap.get(task.c());
        if (listenerList == null || listenerList.size() <= 0) {
            return null;
        }
        a_2[] resultList = new a_2[listenerList.size()];
        listenerList.toArray(resultList);
        return resultList;
    }

    /**
     * The listener is always recorded. The shared dispatcher is handed to task.j only when
     * isTaskCompleted is false. Otherwise the listener just waits in the map until it is removed.
     */
    public synchronized void attachListener(c_2 task, a_2 listener) {
        addListener(task, listener);
        if (!isTaskCompleted(task)) {
            task.j(this.listener);
        }
    }

    /**
     * Listeners are grouped by the value of task.c(). Adding the same listener twice to one id is
     * ignored.
     */
    public synchronized void addListener(c_2 task, a_2 listener) {
        int id = task.c();
        ArrayList<a_2> listenerList = this.listenerMap.get(id);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            this.listenerMap.put(id, listenerList);
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
            // p(true) is called only on first registration, never for a duplicate.
            if (listener instanceof com.liulishuo.okdownload.h.l.b.b_2) {
                ((com.liulishuo.okdownload.h.l.b.b_2) listener).p(true);
            }
        }
    }

    /**
     * Scans every id because a listener may be registered under several.
     */
    public synchronized void removeListener(a_2 listener) {
        int size = this.listenerMap.size();
        List<Integer> needRemovedKey = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<a_2> listenerList = this.listenerMap.valueAt(i);
            if (listenerList != null) {
                listenerList.remove(listener);
                // Ids left with no listeners are dropped, so getListeners never sees an empty list
                // for a known id.
                if (listenerList.isEmpty()) {
                    needRemovedKey.add(Integer.valueOf(this.listenerMap.keyAt(i)));
                }
            }
        }
        // Keys are removed only after the scan. Removing inside the index loop would shift later
        // entries and make the cached size wrong.
        for (Integer intValue : needRemovedKey) {
            this.listenerMap.remove(intValue.intValue());
        }
    }

    boolean isTaskCompleted(c_2 task) {
        return g_2.c(task);
    }
}
