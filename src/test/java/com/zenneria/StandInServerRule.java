package com.zenneria;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.rules.ExternalResource;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the stand-in server (stubs/server/StandInServer.java) when nothing answers on its port, and
 * leaves it running for the other tests of this run; it ends with the test JVM.
 */
public class StandInServerRule extends ExternalResource
{
	public static final int PORT = 8765;
	private static Process sServer;

	@Override
	protected void before() throws Throwable
	{
		ensureRunning();
	}

	public static synchronized void ensureRunning() throws IOException, InterruptedException
	{
		if (answers())
		{
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		sServer = new ProcessBuilder(java, "stubs/server/StandInServer.java", String.valueOf(PORT), "stubs/data")
				.redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> sServer.destroy()));
		for (int i = 0; i < 300 && !answers(); i++)
		{
			Thread.sleep(100);
		}
		if (!answers())
		{
			throw new IllegalStateException("the stand-in server did not start on port " + PORT);
		}
	}

	/** Runs a Robolectric class from main (the start host, an example), with the server up; exits with its outcome. */
	public static void runAndExit(Class<?> host) throws IOException, InterruptedException
	{
		ensureRunning();
		Result result = JUnitCore.runClasses(host);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static boolean answers()
	{
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
