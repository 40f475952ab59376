package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for a Netsafe DVR, a device that can't be had here: a plain server on 127.0.0.1 with
 * the main, live and search ports of shared/netsafe-protocol.md. It draws its JPEG pictures at run
 * time (the channel number and the time in block digits), computes the recording table from its
 * recorded hours and the relay masks from the relays it switched, and logs each PTZ and relay
 * command it receives.
 *
 * Settings, as key=value arguments:
 *   port=2000 (main port; live and search take the next two)
 *   users=administrator:1234:P:H (P: permission bits of wPermission in hex, default 1 = GRANT;
 *   H: hidden-channel mask in hex, default 0)  channels=4  names=CAM1,...  ptz=0,1
 *   relays=2  recorded=9-17 (recorded hours of every day)  limit=4 (viewers at once)
 */
public class NetsafeDvr extends StandInDvr {
	static final short CHECK_USER = 0x0D, CHECK_PASSWORD = 0x0E, SITE_INFO = 0x16, KEEP_ALIVE = 0x22,
			SYNC_CONNECT_INFO = 0x108, GET_SITE_TYPE = 0x88, SITE_CHANNEL_INFO = 0x92, SETUP_GET = 0x5B,
			LIVE_START = 0xC8, LIVE_STOP = 0xC9, LIVE_END = 0xF1, PTZ = 0xCC, MOVE_PRESET = 0xCD,
			CONTROL_ON = 0xCA, CONTROL_OFF = 0xCB, DISCONNECT = 0xF4, CONNECT = 0xF5, JPEG_FOR_MOBILE = 0x346,
			STATUS_SEARCH = 0x2B, INDEX_SEARCH = 0x0F, NEXT = 0x0A, PREVIOUS = 0x0B;
	static final byte SUCCEED = 1, FAILED = 0, BUSY = 2, ERR_EOF = 1, ERR_NOIMAGE = 102;
	static final int WIDTH = 320, HEIGHT = 240;

	final boolean[] relays;
	final int recordedFrom, recordedTo;

	private final ServerSocket[] servers = new ServerSocket[3];
	private final Map<Integer, String> sessions = Collections.synchronizedMap(new HashMap<Integer, String>());
	private int nextSession = 1;

	public NetsafeDvr(String... settings) throws IOException {
		super("administrator:1234", settings);
		relays = new boolean[Integer.parseInt(setting("relays", "0"))];
		recordedFrom = recordedFromHour * 3600;
		recordedTo = recordedToHour * 3600;
		int port = Integer.parseInt(setting("port", "2000"));
		for (int i = 0; i < 3; i++) {
			servers[i] = new ServerSocket(port == 0 || i == 0 ? port : port + i, 8, InetAddress.getByName("127.0.0.1"));
			final int kind = i;
			serve(servers[i], socket -> new Client(socket, kind));
		}
	}

	public int port() {
		return servers[0].getLocalPort();
	}

	/** Relay states, true for on. */
	public synchronized boolean[] relayStates() {
		return relays.clone();
	}

	/** Stops the DVR: the listening sockets and every connection close. */
	public void stop() throws IOException {
		for (ServerSocket server : servers)
			server.close();
		closeClients();
	}

	public static void main(String[] args) throws Exception {
		NetsafeDvr dvr = new NetsafeDvr(args);
		System.out.println("Netsafe DVR stand-in listening on 127.0.0.1:" + dvr.port() + ", live "
				+ dvr.servers[1].getLocalPort() + ", search " + dvr.servers[2].getLocalPort());
		Thread.currentThread().join();
	}

	private synchronized int relayMask() {
		int mask = 0;
		for (int i = 0; i < relays.length && i < 16; i++)
			if (relays[i])
				mask |= 1 << (15 - i);
		return mask;
	}

	private synchronized void setRelay(int n, boolean on) {
		if (n >= 0 && n < relays.length)
			relays[n] = on;
	}

	/** Seconds of the day of a time in seconds since 1970, in this machine's time zone. */
	static int secondOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000);
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	// Block digits 0-9 on a 3x5 grid, one bit per cell, row by row.
	private static final int[] DIGITS = { 0x7B6F, 0x2492, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

	private static void drawText(Graphics2D g, String text, int x, int y, int cell) {
		for (char ch : text.toCharArray()) {
			if (Character.isDigit(ch)) {
				int bits = DIGITS[ch - '0'];
				for (int i = 0; i < 15; i++)
					if ((bits >> (14 - i) & 1) != 0)
						g.fillRect(x + (i % 3) * cell, y + (i / 3) * cell, cell, cell);
			} else if (ch == ':') {
				g.fillRect(x + cell, y + cell, cell, cell);
				g.fillRect(x + cell, y + 3 * cell, cell, cell);
			}
			x += 4 * cell;
		}
	}

	/** A picture of the channel at a time (seconds since 1970): the channel number and hh:mm:ss. */
	static BufferedImage picture(int ch, long time) {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(ch / 8f, 0.6f, 0.5f));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.WHITE);
		drawText(g, Integer.toString(ch + 1), 20, 20, 12);
		int s = secondOfDay(time);
		drawText(g, String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60), 20, 160, 8);
		g.dispose();
		return image;
	}

	static byte[] jpeg(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** NetsafeIndexHeader, 32 bytes, little-endian. */
	static ByteBuffer indexHeader(int ch, int recordType, int filePos, long time, int keyPos, int size, int x, int y, int w, int h) {
		ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) ch).put((byte) 0).put((byte) recordType).put((byte) 0).putInt(0).putInt(filePos)
				.putInt((int) time).putInt(keyPos).putInt(size);
		b.putShort((short) x).putShort((short) y).putShort((short) w).putShort((short) h);
		return b;
	}

	/** One connection to one of the three ports (0 main, 1 live, 2 search). */
	class Client implements Runnable {
		final Socket socket;
		final int kind;
		final OutputStream out;
		String user = "";
		boolean counted = false;
		volatile int liveMask = 0;
		volatile boolean jpegMode = true;
		volatile int frame = 0;

		Client(Socket socket, int kind) throws IOException {
			this.socket = socket;
			this.kind = kind;
			this.out = socket.getOutputStream();
		}

		public void run() {
			if (kind == 1) {
				Thread streamer = new Thread(this::streamLoop, "NetsafeDvr live");
				streamer.setDaemon(true);
				streamer.start();
			}
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[8];
				while (true) {
					in.readFully(header);
					ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
					short command = h.getShort();
					byte category = h.get();
					h.get();
					byte[] data = new byte[h.getInt()];
					in.readFully(data);
					if (!handle(command, category, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)))
						break;
				}
			} catch (IOException e) {
				// the viewer went away
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
				}
				closed(socket);
				if (counted)
					removeViewer();
			}
		}

		void send(short command, int category, byte answer, byte[] data) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
			b.putShort(command).put((byte) category).put(answer).putInt(data.length).put(data);
			synchronized (out) {
				out.write(b.array());
				out.flush();
			}
		}

		void sendInt(short command, int value) throws IOException {
			send(command, 0, SUCCEED, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
		}

		boolean handle(short command, byte category, ByteBuffer data) throws IOException {
			switch (command) {
			case CONNECT:
				send(command, 0, sessions.containsKey(data.getInt(0)) ? SUCCEED : FAILED, new byte[0]);
				break;
			case CHECK_USER:
				user = new String(data.array(), StandardCharsets.ISO_8859_1);
				if (!users.containsKey(user))
					send(command, 0, FAILED, new byte[0]);
				else if (!addViewer())
					send(command, 0, BUSY, new byte[0]);
				else {
					counted = true;
					send(command, 0, SUCCEED, new byte[0]);
				}
				break;
			case CHECK_PASSWORD: {
				String password = new String(data.array(), StandardCharsets.ISO_8859_1).replace("\0", "");
				send(command, 0, users.containsKey(user) && users.get(user)[1].equals(password) ? SUCCEED : FAILED, new byte[0]);
				break;
			}
			case GET_SITE_TYPE:
				send(command, 0, SUCCEED, new byte[] { 1, 0x05, 0, 0 });
				break;
			case SITE_INFO:
				send(command, 0, SUCCEED, new byte[] { 0, (byte) channels, 30, 0, 4, 5, 0, 90 });
				break;
			case SYNC_CONNECT_INFO:
				send(command, 0, SUCCEED, connectInfo());
				break;
			case SITE_CHANNEL_INFO: {
				byte[] info = new byte[16];
				info[8] = (byte) channels;
				info[10] = (byte) relays.length;
				send(command, 0, SUCCEED, info);
				break;
			}
			case SETUP_GET: {
				ByteBuffer b = ByteBuffer.allocate(56 * channels).order(ByteOrder.LITTLE_ENDIAN);
				for (int i = 0; i < channels; i++) {
					b.position(56 * i);
					b.put((byte) i).put(names[i].getBytes(StandardCharsets.ISO_8859_1));
					b.putInt(56 * i + 52, ptz[i] ? 1 : 0);
				}
				send(command, 0, SUCCEED, b.array());
				break;
			}
			case KEEP_ALIVE:
				send(command, 0, SUCCEED, new byte[0]);
				break;
			case PTZ:
				record("PTZ ch=" + category + " code=" + data.getInt(0));
				break;
			case MOVE_PRESET:
				record("PRESET ch=" + category + " preset=" + data.getInt(0));
				break;
			case CONTROL_ON:
			case CONTROL_OFF: {
				int n = data.getInt(0);
				setRelay(n, command == CONTROL_ON);
				record("RELAY " + n + (command == CONTROL_ON ? " ON" : " OFF"));
				sendInt(command, relayMask());
				break;
			}
			case JPEG_FOR_MOBILE:
			case LIVE_START:
				jpegMode = command == JPEG_FOR_MOBILE;
				frame = 0;
				liveMask = data.getInt(0);
				break;
			case LIVE_STOP:
				liveMask = 0;
				send(LIVE_END, 0, SUCCEED, new byte[0]);
				break;
			case STATUS_SEARCH:
				send(command, 0, SUCCEED, recordTable());
				break;
			case INDEX_SEARCH: {
				long time = data.getInt(0) & 0xFFFFFFFFL;
				int second = secondOfDay(time);
				if (second < recordedFrom)
					time += recordedFrom - second;
				else if (second >= recordedTo)
					time = -1;
				sendSearchPicture(command, category, time, ERR_NOIMAGE);
				break;
			}
			case NEXT:
			case PREVIOUS: {
				long time = (data.getInt(12) & 0xFFFFFFFFL) + (command == NEXT ? 1 : -1);
				int second = secondOfDay(time);
				sendSearchPicture(command, category, second >= recordedFrom && second < recordedTo ? time : -1, ERR_EOF);
				break;
			}
			case DISCONNECT:
				return false;
			default:
				break;
			}
			return true;
		}

		/** NetsafeConnectInfo: time zone, session id, hidden channels, permissions, live and search ports. */
		byte[] connectInfo() {
			String[] u = users.get(user);
			int permission = u.length > 2 ? Integer.parseInt(u[2], 16) : 1;
			int hidden = u.length > 3 ? Integer.parseInt(u[3], 16) : 0;
			int session;
			synchronized (sessions) {
				session = nextSession++;
				sessions.put(session, user);
			}
			int words = (channels - 1) / 32 + 1;
			ByteBuffer b = ByteBuffer.allocate(172 + 4 + words * 4 + 8).order(ByteOrder.LITTLE_ENDIAN);
			b.position(172);
			b.putShort((short) session).putShort((short) 0);
			for (int i = 0; i < words; i++)
				b.putInt(i == 0 ? hidden : 0);
			b.putShort((short) permission).putShort((short) 0);
			b.putShort((short) servers[1].getLocalPort()).putShort((short) servers[2].getLocalPort());
			return b.array();
		}

		/** Per channel 144 ten-minute slots of the asked day, 1 where recorded. */
		byte[] recordTable() {
			byte[] table = new byte[channels * 144];
			for (int ch = 0; ch < channels; ch++)
				for (int slot = 0; slot < 144; slot++)
					table[ch * 144 + slot] = (byte) (slot * 600 >= recordedFrom && slot * 600 < recordedTo ? 1 : 0);
			return table;
		}

		/** The recorded picture of a second, or the error when time is -1. */
		void sendSearchPicture(short command, int ch, long time, byte error) throws IOException {
			if (time < 0) {
				send(command, ch, error, new byte[0]);
				return;
			}
			byte[] image = jpeg(picture(ch, time));
			ByteBuffer b = indexHeader(ch, 0, 0, time, 0, image.length, 0, 0, WIDTH, HEIGHT);
			ByteBuffer a = ByteBuffer.allocate(32 + image.length).put(b.array()).put(image);
			send(command, ch, SUCCEED, a.array());
		}

		/** Live pictures every 200 ms: whole JPEGs, or a cubic key frame every 10 and patches of the time between. */
		private void streamLoop() {
			while (!socket.isClosed()) {
				try {
					Thread.sleep(200);
					int mask = liveMask;
					long now = System.currentTimeMillis() / 1000;
					for (int ch = 0; ch < channels; ch++) {
						if ((mask & (1 << ch)) == 0)
							continue;
						BufferedImage picture = picture(ch, now);
						if (jpegMode) {
							byte[] image = jpeg(picture);
							ByteBuffer a = ByteBuffer.allocate(8 + image.length).order(ByteOrder.LITTLE_ENDIAN);
							a.putShort((short) ch).putShort((short) 0).putInt(image.length).put(image);
							send(JPEG_FOR_MOBILE, 0, SUCCEED, a.array());
						} else {
							boolean key = frame % 10 == 0;
							BufferedImage part = key ? picture : picture.getSubimage(0, 150, WIDTH, 60);
							byte[] image = jpeg(part);
							ByteBuffer a = ByteBuffer.allocate(8 + 32 + image.length).order(ByteOrder.LITTLE_ENDIAN);
							a.putInt(0x41).putInt(0);
							a.put(indexHeader(ch, 0, frame, now, key ? frame : frame - frame % 10, image.length,
									0, key ? 0 : 150, part.getWidth(), part.getHeight()).array());
							a.put(image);
							send(LIVE_START, 0, SUCCEED, a.array());
						}
					}
					frame++;
				} catch (IOException | InterruptedException e) {
					return;
				}
			}
		}
	}
}
