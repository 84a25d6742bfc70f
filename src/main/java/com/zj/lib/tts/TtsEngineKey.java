/*
 * Wraps the text that TtsManager.speak passes on for speaking. Ordering, equality and hashing all
 * ignore case.
 */
package com.zj.lib.tts;

public class TtsEngineKey implements Comparable<TtsEngineKey> {
    private final String name;

    public TtsEngineKey(String name, int index) {
        this.name = name;
    }

    @Override // java.lang.Comparable
    public int compareTo(TtsEngineKey ttsEngineKey) {
        return this.name.compareToIgnoreCase(ttsEngineKey.name);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TtsEngineKey)) {
            return false;
        }
        if (compareTo((TtsEngineKey) obj) == 0) {
            return true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps the hash in line with the case-insensitive equals. For example, "Hi"
        // and "HI" both hash as "hi".
        return this.name.toLowerCase().hashCode();
    }
}
