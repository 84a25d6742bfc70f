// Stand-in for Firebase Storage (not served): metadata of a stored file.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String generation;

    StorageMetadata(String generation) {
        this.generation = generation;
    }

    public String getGeneration() {
        return generation;
    }
}
