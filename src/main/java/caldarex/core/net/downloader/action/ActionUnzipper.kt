/*
 * Unpacks a downloaded zip archive into a target directory on the IO dispatcher and keeps every
 * entry inside that directory. The unzip function resolves each entry to a file and checks it with
 * verifyEntryPath before creating any directory or writing bytes. It marks the resource's version
 * as saved only after every entry has been written.
 */
package caldarex.core.net.downloader.action

import caldarex.core.content.res.DownloadableResource
import caldarex.core.net.downloader.action.DownloaderLogKt.logInfo
import caldarex.core.net.downloader.action.NetworkHelperKt.recordEvent
import caldarex.core.net.downloader.action.NetworkHelperKt.reportThrowable
import caldarex.core.net.downloader.error.DownloadIOException
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

fun verifyEntryPath(file: File, destDir: String) {
    checkCanonicalPath(file, destDir)
}

@Throws(Exception::class)
private fun checkCanonicalPath(file: File, destDir: String) {
    val destDirCanonicalPath = File(destDir).canonicalPath
    val outputFileCanonicalPath = file.canonicalPath
    // The separator is appended so a sibling such as /data/resx does not pass as inside /data/res:
    // its path does not start with /data/res/.
    val destDirPrefix = if (destDirCanonicalPath.endsWith(File.separator)) {
        destDirCanonicalPath
    } else {
        destDirCanonicalPath + File.separator
    }
    // An entry that resolves to the destination directory itself is accepted, while an entry such
    // as ../x resolves to /data/x and throws.
    if (outputFileCanonicalPath != destDirCanonicalPath &&
        !outputFileCanonicalPath.startsWith(destDirPrefix)
    ) {
        throw  Exception(
            String.format(
                "Found Zip Path Traversal Vulnerability with %s",
                destDirCanonicalPath
            )
        )
    }
}

/**
 * The fresh Job() becomes the parent of this async, so a failure here does not cancel the calling
 * scope; callers see it only through await.
 */
fun CoroutineScope.unzip(
    sourceFile: File,
    targetDirPath: String,
    resource: DownloadableResource
): Deferred<Unit> =
    async(Dispatchers.IO + Job()) {
        try {
            // An already current resource returns early without touching the disk or saving its
            // version again.
            if (resource.isCurrent()) {
                return@async
            }
            if (!File(targetDirPath).exists()) {
                File(targetDirPath).mkdirs()
            }
            ZipInputStream(BufferedInputStream(FileInputStream(sourceFile))).use { zin ->
                val buffer = ByteArray(8192)
                var zipEntry = zin.nextEntry
                while (zipEntry != null) {
                    val file = File(targetDirPath, zipEntry.name)
                    verifyEntryPath(file, targetDirPath)
                    val dir = if (zipEntry.isDirectory) file else file.parentFile
                    if (!dir.isDirectory && !dir.mkdirs()) {
                        throw FileNotFoundException("Failed to ensure directory: " + dir.absolutePath)
                    }
                    if (zipEntry.isDirectory) {
                        zipEntry = zin.nextEntry
                        continue
                    }
                    FileOutputStream(file).use { output ->
                        var count: Int
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so nextEntry then moves on.
                        while (zin.read(buffer).also { count = it } != -1) {
                            output.write(buffer, 0, count)
                            output.flush()
                        }
                    }
                    zipEntry = zin.nextEntry
                }
            }
            // The version is saved only after the loop ends, so a half-extracted archive is never
            // marked current.
            resource.saveVersion()
            logInfo("${resource.id} [${resource.typeName}] " + "unzip success")
            recordEvent("single_unzip_success", sourceFile.absolutePath)
        } catch (ex: Exception) {
            recordEvent("single_unzip_error", ex.message.toString())
            reportThrowable(ex)
            throw DownloadIOException("zip error, file = $sourceFile", ex)
        }
    }
