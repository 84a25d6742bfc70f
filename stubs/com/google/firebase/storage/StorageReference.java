// Stand-in for Firebase Storage (not served): a path in the local bucket folder; keeps what is put and gives it back.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(root, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File file() {
        return new File(root, path);
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
    }

    /** The generation is the file's modification time, which every upload moves forward. */
    private StorageMetadata metadata() {
        return new StorageMetadata(String.valueOf(file().lastModified()));
    }

    public Task<StorageMetadata> getMetadata() {
        return file().isFile() ? Tasks.forResult(metadata()) : Tasks.forException(notFound());
    }

    public Task<Void> delete() {
        return file().delete() ? Tasks.forResult(null) : Tasks.forException(notFound());
    }

    /**
     * The copy is made inside this call, before any listener can be added; the library transfers
     * in the background.
     */
    public FileDownloadTask getFile(File destination) {
        if (!file().isFile()) {
            return new FileDownloadTask(this, null, 0, notFound());
        }
        try {
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(this, metadata(), destination.length(), null);
        } catch (IOException e) {
            return new FileDownloadTask(this, null, 0, new StorageException(-13000, e.getMessage()));
        }
    }

    public UploadTask putFile(Uri uri) {
        File target = file();
        long previous = target.lastModified();
        try {
            target.getParentFile().mkdirs();
            // Reads the URI's path as a local file, so only file URIs work here; the library also
            // reads content URIs through the content resolver.
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            target.setLastModified(Math.max(System.currentTimeMillis(), previous + 1000));
            return new UploadTask(this, metadata(), target.length(), null);
        } catch (IOException e) {
            return new UploadTask(this, null, 0, new StorageException(-13000, e.getMessage()));
        }
    }

    /** Transfers finish within the call that starts them, so none is ever in progress. */
    public List<FileDownloadTask> getActiveDownloadTasks() {
        return Collections.emptyList();
    }

    public List<UploadTask> getActiveUploadTasks() {
        return Collections.emptyList();
    }
}
