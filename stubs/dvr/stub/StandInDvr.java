package stub;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in DVRs share: their key=value settings (users, channels, camera names, PTZ
 * cameras, viewer limit, recorded hours), the viewer count, the log of PTZ and relay commands, and
 * the connections they serve on 127.0.0.1.
 */
abstract class StandInDvr {
	final Map<String, String> settings = new HashMap<>();
	/** Each user's entry: name, password, then the DVR's own fields. */
	final Map<String, String[]> users = new LinkedHashMap<>();
	final int channels;
	final String[] names;
	final boolean[] ptz;
	final int limit;
	/** The recorded hours of every day, from recordedFromHour:00 to recordedToHour:00. */
	final int recordedFromHour, recordedToHour;
	/** Every PTZ and relay command received, in order (and each login sent in plain text). */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private int viewers = 0;

	StandInDvr(String defaultUsers, String... args) {
		for (String kv : args)
			settings.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		for (String u : setting("users", defaultUsers).split(","))
			users.put(u.split(":")[0], u.split(":", -1));
		channels = Integer.parseInt(setting("channels", "4"));
		names = new String[channels];
		String[] given = setting("names", "").split(",");
		for (int i = 0; i < channels; i++)
			names[i] = (i < given.length && !given[i].isEmpty()) ? given[i] : "CAM" + (i + 1);
		ptz = new boolean[channels];
		for (String c : setting("ptz", "").split(","))
			if (!c.isEmpty())
				ptz[Integer.parseInt(c)] = true;
		limit = Integer.parseInt(setting("limit", "4"));
		String[] recorded = setting("recorded", "0-24").split("-");
		recordedFromHour = Integer.parseInt(recorded[0]);
		recordedToHour = Integer.parseInt(recorded[1]);
	}

	String setting(String key, String defaultValue) {
		return settings.getOrDefault(key, defaultValue);
	}

	interface Connection {
		Runnable open(Socket socket) throws IOException;
	}

	/** Accepts connections on server, each served on its own thread, until the server closes. */
	void serve(ServerSocket server, Connection connection) {
		String name = getClass().getSimpleName();
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					clients.add(socket);
					Thread t = new Thread(connection.open(socket), name + " client");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, name);
		accept.setDaemon(true);
		accept.start();
	}

	/** Closes every connection served, as a DVR that stops does. */
	void closeClients() throws IOException {
		synchronized (clients) {
			for (Socket c : clients)
				c.close();
		}
	}

	void closed(Socket socket) {
		clients.remove(socket);
	}

	synchronized boolean addViewer() {
		if (viewers >= limit)
			return false;
		viewers++;
		return true;
	}

	synchronized void removeViewer() {
		viewers--;
	}

	void record(String line) {
		log.add(line);
		System.out.println(getClass().getSimpleName() + ": " + line);
	}
}
