package com.solvanor.commons.lang;

import static java.nio.file.attribute.PosixFilePermission.OWNER_READ;
import static java.nio.file.attribute.PosixFilePermission.OWNER_WRITE;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so files made inside
     * it need no cleanup.
     */
    @TempDir
    File dir;

    /**
     * Only ASCII text is written in these tests, so decoding with the platform default charset
     * gives the expected strings.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
    }

    @Test
    void writesAppendsCopiesAndRenames() throws IOException {
        File csv = FileUtils.file(dir, "report." + FileUtils.EXT_CSV);
        assertThat(FileUtils.path(dir.getPath(), csv.getName())).endsWith("report.csv");

        FileUtils.write(csv, "a,b\n");
        // Passing true appends, so the file holds both lines; the write without the flag in a
        // later test replaces the earlier content instead.
        FileUtils.write(csv, "1,2\n", true);
        assertThat(read(csv)).isEqualTo("a,b\n1,2\n");

        // "new/deeper" does not exist yet, so copy's true result and the readable copy show that
        // it creates both folders.
        String target = FileUtils.path(dir, "new/deeper");
        assertThat(FileUtils.copy(csv, target, "copy.csv")).isTrue();
        assertThat(read(FileUtils.file(target, "copy.csv"))).isEqualTo("a,b\n1,2\n");

        // rename moves the file into a new folder under a new name, and the source is gone
        // afterwards.
        assertThat(FileUtils.rename(csv, FileUtils.path(dir, "moved"), "renamed.csv")).isTrue();
        assertThat(csv).doesNotExist();
        assertThat(FileUtils.file(FileUtils.path(dir, "moved"), "renamed.csv")).hasContent("a,b\n1,2\n");
    }

    @Test
    void copiesAnEmptyFileAndRenamesToABareFileName() throws IOException {
        File empty = FileUtils.file(dir, "empty.txt");
        FileUtils.write(empty, "");
        // These files live in the working directory, outside the temporary folder, to test copy
        // and rename with bare names that have no parent folder; the finally block deletes them
        // because JUnit will not.
        File copy = new File("FileUtilsTest-copy.tmp");
        File renamed = new File("FileUtilsTest-renamed.tmp");
        try {
            assertThat(FileUtils.copy(empty, copy)).isTrue();
            assertThat(FileUtils.rename(copy, renamed)).isTrue();
            // The zero-length source survives copy and rename as a zero-length file.
            assertThat(renamed).isEmpty();
        } finally {
            copy.delete();
            renamed.delete();
        }
    }

    @Test
    void mkdirsAndDeleteOfAFolderWithContent() throws IOException {
        // file accepts a child path of several segments, but the folders exist only after the
        // following mkdirs.
        File nested = FileUtils.file(dir, "a/b/c");
        assertThat(FileUtils.mkdirs(nested.getPath())).isTrue();
        assertThat(FileUtils.isDirectory(nested)).isTrue();
        FileUtils.write(FileUtils.file(nested, "x.txt"), "x");

        File top = FileUtils.file(dir, "a");
        // delete removes a non-empty tree: a holds b/c, and c holds x.txt.
        assertThat(FileUtils.delete(top)).isTrue();
        assertThat(FileUtils.exists(top)).isFalse();

        File empty = FileUtils.file(dir, "empty");
        FileUtils.mkdirs(empty);
        assertThat(FileUtils.delete(empty)).isTrue();
        assertThat(FileUtils.exists(empty)).isFalse();
    }

    @Test
    void cachePathGivesOneThreeLevelFolderPerIdentifier() {
        // cachePath creates the folder three levels below dir: its great-grandparent is dir. The
        // same identifier returns the same folder, and a different identifier returns a different
        // one.
        File first = FileUtils.cachePath("user-7", dir);
        assertThat(first).isDirectory();
        assertThat(first.getParentFile().getParentFile().getParentFile()).isEqualTo(dir);
        assertThat(FileUtils.cachePath("user-7", dir)).isEqualTo(first);
        assertThat(FileUtils.cachePath("user-8", dir)).isNotEqualTo(first);
    }

    @Test
    void refusesBadArgumentsAndReleasesTheLockOfAFailedWrite() throws IOException {
        File file = FileUtils.file(dir, "plain.txt");
        FileUtils.write(file, "x");
        // A plain file given as the folder argument is refused with IllegalArgumentException.
        assertThatThrownBy(() -> FileUtils.deleteAll(file, "child")).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> FileUtils.file(dir, " ")).isInstanceOf(IllegalArgumentException.class);
        // Null content fails with NullPointerException. The next write must still succeed, which
        // the test name ties to the failed write releasing its lock.
        assertThatThrownBy(() -> FileUtils.write(file, null)).isInstanceOf(NullPointerException.class);
        FileUtils.write(file, "y");
        assertThat(file).hasContent("y");
    }

    @Test
    void lockIsHeldUntilReleased() throws IOException {
        File file = FileUtils.file(dir, "locked.txt");
        // A second channel in the same JVM gets OverlappingFileLockException from tryLock, because
        // the JVM tracks file locks per process.
        FileLock lock = FileUtils.lock(file);
        assertThat(lock.isValid()).isTrue();
        try (RandomAccessFile other = new RandomAccessFile(file, "rw")) {
            assertThatThrownBy(() -> other.getChannel().tryLock()).isInstanceOf(OverlappingFileLockException.class);
        }
        FileUtils.releaseLock(lock);
        // releaseLock also closes the channel the lock came from, not only the lock.
        assertThat(lock.acquiredBy().isOpen()).isFalse();
        FileLock again = FileUtils.lock(file);
        assertThat(again.isValid()).isTrue();
        FileUtils.releaseLock(again);
    }

    @Test
    void createNewFileTellsWhetherItCreatedTheFile() throws IOException {
        File file = FileUtils.file(dir, "new.txt");
        assertThat(FileUtils.createNewFile(file)).isTrue();
        // The new file must be readable and writable by its owner; reading POSIX permissions needs
        // a POSIX file system.
        assertThat(Files.getPosixFilePermissions(file.toPath())).contains(OWNER_READ, OWNER_WRITE);
        // A second call on a file that already exists returns false instead of throwing.
        assertThat(FileUtils.createNewFile(file)).isFalse();
    }
}
