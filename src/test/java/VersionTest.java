/*
 * Serves a version file from a temporary stubs folder and checks the update screen: empty fields
 * leave latestVersion and downloadUrl null, filled ones are taken over, and once the server is
 * gone the error screen appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateScreenShowsTheVersionOnlyWhenOffered() throws Exception {
        AlchemyCanvas canvas = Phone.start();
        File version = new File(folder.newFolder("stubs"), "version.txt");
        // The stub server reads stubs/version.txt relative to its working folder, which
        // Phone.server sets to the temporary root.
        Files.write(version.toPath(), "version=\nlink=\n".getBytes());
        int port = Phone.freePort();
        Process server = Phone.server(folder.getRoot(), port);
        try {
            canvas.serverUrl = "http://localhost:" + port;
            Phone.menu(canvas, 2);
            Phone.waitFor(canvas, "obnovlenie");
            assertNull(canvas.latestVersion);
            assertNull(canvas.downloadUrl);

            // The server reads the file on every request, so rewriting it changes the next answer
            // without a restart.
            Files.write(version.toPath(), "version=2.0\nlink=http://localhost/alhimik.jar\n".getBytes());
            Phone.menu(canvas, 2);
            Phone.waitFor(canvas, "obnovlenie");
            assertEquals("2.0", canvas.latestVersion);
            assertEquals("http://localhost/alhimik.jar", canvas.downloadUrl);
        }
        finally {
            server.destroy();
        }
        canvas.serverUrl = "http://localhost:" + Phone.freePort();
        Phone.menu(canvas, 2);
        Phone.waitFor(canvas, "error");
        assertEquals("Ошибка доступа к серверу.", canvas.errorMessage);
    }
}
