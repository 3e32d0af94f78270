/*
 * Runs NetWorkInfo.downloadFile against a loopback HTTP server that gives no response length. The
 * whole body must reach the target file and the call must return true. A target path that cannot
 * be created must make the call return false.
 */
package xyz.belnenix.libs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NetWorkInfoTest {

	@Test
	public void downloadWithoutALengthKeepsTheWholeFileAndAFailureSaysSo() throws Exception {
		byte[] body = "a reply sent in chunks, with no Content-Length".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port; the URL below reads the chosen port back from
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send the body chunked, so the client has no
			// Content-Length to size its copy by and must read to the end of the stream.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/file";
			File saved = File.createTempFile("download", ".bin");
			assertTrue(new NetWorkInfo().downloadFile(url, saved.getPath()));
			assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
			// a path under a plain file cannot be written
			assertFalse(new NetWorkInfo().downloadFile(url, new File(saved, "inner.bin").getPath()));
		} finally {
			// stop(0) closes the server without waiting for open exchanges, and it runs even when
			// an assertion above failed.
			server.stop(0);
		}
	}
}
