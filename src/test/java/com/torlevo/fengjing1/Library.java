package com.torlevo.fengjing1;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wallpaperlib.LibraryServer;

/** A library that a test makes in a temporary folder, served by the library stand-in. */
final class Library {
	private final File root;
	private final LibraryServer server;
	/**
	 * Taken when the Library is made, so stop() can put it back after holdBack replaced it.
	 */
	private final ProxySelector network = ProxySelector.getDefault();
	/**
	 * One latch for all holdBack calls: once it is counted down, later holds no longer wait.
	 */
	private final CountDownLatch slow = new CountDownLatch(1);

	Library() throws IOException {
		root = Files.createTempDirectory("library").toFile();
		server = new LibraryServer(root);
	}

	/** Writes a text file at a path under /newWP_lib/. */
	Library text(String path, String text) throws IOException {
		// Paths are relative to root/newWP_lib, matching the /newWP_lib/ part of the library URLs.
		File file = new File(root, "newWP_lib/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Puts a picture at a path under /newWP_lib/, copied from the sample library. */
	Library picture(String path, String samplePicture) throws IOException {
		File file = new File(root, "newWP_lib/" + path);
		file.getParentFile().mkdirs();
		// Files.copy without REPLACE_EXISTING throws if the same path is put twice.
		Files.copy(new File(LibraryServer.SAMPLE, "newWP_lib/" + samplePicture).toPath(), file.toPath());
		return this;
	}

	/** An index1.xml of albums, in the library's format: a file name, a number and texts. */
	static String albums(String... names) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pictures>\n");
		for (String name : names) {
			// Every album gets number 3, which the tests expect back as "3".
			xml.append("<picture><name>").append(name).append(".jpg</name><number>3</number>")
					.append("<description>about ").append(name).append("</description>")
					.append("<cndescription>说明").append(name).append("</cndescription>")
					.append("<cnname>简").append(name).append("</cnname>")
					.append("<twname>繁").append(name).append("</twname>")
					.append("<twdescription>說明").append(name).append("</twdescription></picture>\n");
		}
		return xml.append("</pictures>\n").toString();
	}

	/**
	 * As a slow network would: a request for the file waits until the returned latch is counted down
	 * (20 s at most), then goes to the library as before.
	 */
	CountDownLatch holdBack(String name) {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Matches only the end of the path, so a file of that name in any folder is held.
				if (uri.getPath().endsWith("/" + name)) {
					try {
						// The await result is ignored: after 20 s the request goes on as if
						// released.
						slow.await(20, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				return network.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				network.connectFailed(uri, address, e);
			}
		});
		return slow;
	}

	void stop() {
		// Counts down first, so held requests go on before the default selector is restored and
		// the server stops.
		slow.countDown();
		ProxySelector.setDefault(network);
		server.stop();
		Card.delete(root);
	}
}
