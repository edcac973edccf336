/*
 * Builds RePlug.jar and Demo.jar once per test class, then gives each test a new temporary folder
 * with a server started on a copy of RePlug.jar and System.out redirected into out. run clears
 * out, types one line and returns what was printed, so each assertion sees only that line's
 * output. restart keeps the folder but starts a new server.
 */
package com.tormevik.bukkit.replug;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server in a new folder with RePlug's jar, made from target/classes, in
 * plugins/, and types command lines into it. Demo.jar is a plugin made here: 17 commands, and
 * onEnable and onDisable print a line.
 */
abstract class ServerTest {

	static final String INVALID_SYNTAX = "§cInvalid syntax.\n";
	/**
	 * Demo's onCommand returns true, so the server never sends a usage line for its commands.
	 */
	static final String DEMO = "package demo;\n"
			+ "import org.bukkit.command.*;\n"
			+ "public class Demo extends org.bukkit.plugin.java.JavaPlugin {\n"
			+ "  public void onEnable() { System.out.println(\"Demo onEnable\"); }\n"
			+ "  public void onDisable() { System.out.println(\"Demo onDisable\"); }\n"
			+ "  public boolean onCommand(CommandSender s, Command c, String l, String[] a) {\n"
			+ "    s.sendMessage(\"Demo answers \" + c.getName()); return true; }\n"
			+ "}\n";

	static Path jars;
	@TempDir
	Path folder;
	Server server;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream systemOut = System.out;

	@BeforeAll
	static void makeJars(@TempDir Path dir) throws Exception {
		jars = dir;
		// target/classes is read relative to the working directory, so the main classes must
		// already be compiled there.
		writeJar(Paths.get("target/classes"), dir.resolve("RePlug.jar"));
		Path classes = Files.createDirectories(dir.resolve("demo"));
		Path source = Files.writeString(dir.resolve("Demo.java"), DEMO);
		// Demo is compiled against whatever jar or folder holds the Server class on the test
		// classpath.
		String api = Paths.get(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", api, "-d", classes.toString(), source.toString());
		// Declares demo1 to demo17, each with only a description.
		String commands = IntStream.rangeClosed(1, 17).mapToObj(i -> "  demo" + i + ":\n    description: Demo command " + i + "\n")
				.collect(Collectors.joining());
		Files.writeString(classes.resolve("plugin.yml"), "name: Demo\nmain: demo.Demo\nversion: 2.5\n"
				+ "description: A demo plugin\nauthor: Tester\nwebsite: example.org\ncommands:\n" + commands);
		writeJar(classes, dir.resolve("Demo.jar"));
	}

	static void writeJar(Path dir, Path jar) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(dir)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		try (OutputStream file = Files.newOutputStream(jar); JarOutputStream zip = new JarOutputStream(file)) {
			for (Path path : files) {
				// Entry names are relative and use forward slashes, so plugin.yml sits at the
				// jar's root and Windows paths still work.
				zip.putNextEntry(new ZipEntry(dir.relativize(path).toString().replace('\\', '/')));
				zip.write(Files.readAllBytes(path));
			}
		}
	}

	@BeforeEach
	void start() throws IOException {
		Files.createDirectories(folder.resolve("plugins"));
		Files.copy(jars.resolve("RePlug.jar"), folder.resolve("plugins/RePlug.jar"));
		// Output is redirected before the server starts, so the start-up lines land in out.
		System.setOut(new PrintStream(out, true, UTF_8));
		server = new Server(folder.toFile());
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
		System.setOut(systemOut);
	}

	void restart() {
		server.stop();
		// Clearing after stop drops the disable lines, so output() afterwards shows only the new
		// start.
		out.reset();
		server = new Server(folder.toFile());
		server.start();
	}

	/** Copies Demo.jar into the folder below the server's, such as "plugins/RePlugs". */
	void copyDemo(String to) throws IOException {
		Files.copy(jars.resolve("Demo.jar"), folder.resolve(to).resolve("Demo.jar"));
	}

	void loadDemo() throws IOException {
		copyDemo("plugins/RePlugs");
		run("repload Demo");
	}

	String output() {
		return out.toString(UTF_8);
	}

	/** What the server prints for one typed line. */
	String run(String line) {
		out.reset();
		server.dispatch(line);
		return output();
	}
}
