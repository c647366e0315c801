package com.elritra.ailove.livebus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus over LiveData: one MutableLiveData per channel name (an ELiveDataBusKey
 * name() or a plain string), made on first use. Posting and observing the same name meet on the
 * same LiveData; the class passed to with() only types the caller's view of it. The channels carry
 * events, not state: an observer gets only the values posted after it began to observe, so a screen
 * opened later is not handed an earlier screen's "pop_up" or clear signal.
 */
public final class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new Channel<>();
            bus.put(key, liveData);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /** A MutableLiveData that does not replay the value set before an observer came. */
    private static class Channel<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
            final int since = version;
            super.observe(owner, value -> {
                if (version > since) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
