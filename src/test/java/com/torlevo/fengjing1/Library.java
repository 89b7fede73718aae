package com.torlevo.fengjing1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import wallpaperlib.LibraryServer;

/** A library that a test makes in a temporary folder, served by the library stand-in. */
final class Library {
	private final File root;
	private final LibraryServer server;

	Library() throws IOException {
		root = Files.createTempDirectory("library").toFile();
		server = new LibraryServer(root);
	}

	/** Writes a text file at a path under /newWP_lib/. */
	Library text(String path, String text) throws IOException {
		File file = new File(root, "newWP_lib/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Puts a picture at a path under /newWP_lib/, copied from the sample library. */
	Library picture(String path, String samplePicture) throws IOException {
		File file = new File(root, "newWP_lib/" + path);
		file.getParentFile().mkdirs();
		Files.copy(new File(LibraryServer.SAMPLE, "newWP_lib/" + samplePicture).toPath(), file.toPath());
		return this;
	}

	/** An index1.xml of albums, in the library's format: a file name, a number and texts. */
	static String albums(String... names) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pictures>\n");
		for (String name : names) {
			xml.append("<picture><name>").append(name).append(".jpg</name><number>3</number>")
					.append("<description>about ").append(name).append("</description>")
					.append("<cndescription>说明").append(name).append("</cndescription>")
					.append("<cnname>简").append(name).append("</cnname>")
					.append("<twname>繁").append(name).append("</twname>")
					.append("<twdescription>說明").append(name).append("</twdescription></picture>\n");
		}
		return xml.append("</pictures>\n").toString();
	}

	void stop() {
		server.stop();
		Card.delete(root);
	}
}
