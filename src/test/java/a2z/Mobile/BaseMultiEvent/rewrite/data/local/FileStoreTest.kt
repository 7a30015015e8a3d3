/*
 * Checks the file store's per-event files, copying and asset reads. It also checks downloads
 * against a local server that serves one event's bytes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local

import a2z.Mobile.testing.app
import a2z.Mobile.stub.ExpoServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileStoreTest {
    /**
     * Lazy, so the instance is fetched inside each test, after that test's application has been
     * created.
     */
    private val store by lazy { FileStore.getInstance(app) }

    @Test fun eventFilesAndAssets() {
        // A plain file where the event folder goes is replaced by a folder once an event file is
        // asked for.
        val folder = File(app.filesDir, "77").apply { writeText("plain") }
        val file = store.getEventFile("77", "a.txt")
        assertTrue(folder.isDirectory)
        assertEquals(File(folder, "a.txt"), file)
        assertEquals("hi", File(store.writeEventFile("77", "a.txt", "hi")).readText())
        val copy = store.getEventFile("78", "b.txt")
        store.copyFile(file, copy)
        assertEquals("hi", copy.readText())
        assertTrue(store.readAsset("settings.json").contains("\"EventId\""))
        // A missing asset reads as an empty string, not an exception.
        assertEquals("", store.readAsset("none.txt"))
    }

    @Test fun downloadWritesOnlySuccessfulResponses() {
        val server = ExpoServer().start()
        server.putEventFile("E1", byteArrayOf(1, 2, 3))
        val url = server.url() + "events/%s/event.db"
        val file = store.getEventFile("E1", "event.db")
        assertTrue(store.downloadFile(url.format("E1"), file))
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
        val missing = store.getEventFile("E2", "event.db")
        assertFalse(store.downloadFile(url.format("E2"), missing))
        // A failed download leaves no file behind.
        assertFalse(missing.exists())
        server.shutdown()
        // Once the server is down the download fails too, again returning false.
        assertFalse(store.downloadFile(url.format("E1"), missing))
    }
}
