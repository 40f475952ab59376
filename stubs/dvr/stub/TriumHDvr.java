package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for a TriumH DVR, a device that can't be had here: a plain server on 127.0.0.1 that
 * answers the requests of the app's TriumH client (site type 1, the JPEG login) as
 * shared/triumh-protocol.md lists them, and streams the H.264 clip beside it (stub/clip.h264) to
 * each open channel. It logs each PTZ and relay command it receives and keeps the relay states.
 *
 * Settings, as key=value arguments:
 *   port=2000  users=admin:1234,guest:guest:F:C  (F: permitted functions, bit2 PTZ and bit1
 *   Search, default 6; C: visible-camera mask, default all)  channels=4  names=CAM1,CAM2,...
 *   ptz=0,1 (PTZ channels)  relays=2 (relay count)  limit=4 (viewers at once)
 *   recorded=9-17 (recorded hours of every day, from 9:00 to 17:00; one file per hour)
 */
public class TriumHDvr extends StandInDvr {
	static final int ANS = 0xA0000000;
	static final int INFO = 0x0A07000F, JPEG_LOGIN = 0x0B010001, HWINFO = 0x0B000001, OSINFO = 0x0B000002,
			PROTOVER = 0x0B000003, RELAYINFO = 0x0A031000, DISCONNECT = 0x0B010002, BYPASS = 0x0AF00000,
			OPENSITE = 0x0A000002, CLOSESITE = 0x0A090000, PTZCMD = 0x0B030001, PTZPRESET = 0x0A030207,
			RELAY = 0x0A031001, FRAME = 0xAA020101, RECORDINFO = 0x0A040004, FASTPLAY = 0x0A060005,
			NEXTVOD = 0x0A060008;
	static final int ERR_USER = 0xF0010001, ERR_PASSWORD = 0xF0010003, END_OF_RECORD = 0xF00A0001,
			END_OF_FILE = 0xF00A0006;
	static final long HOUR = 3600000L;
	static final int NORMAL = 1, FAST_FORWARD = 2, FAST_BACK = 3;

	final byte[] relays;
	final int recordedFrom, recordedTo;
	final List<byte[]> frames;

	private final ServerSocket server;

	public TriumHDvr(String... settings) throws IOException {
		super("admin:1234", settings);
		relays = new byte[Integer.parseInt(setting("relays", "0"))];
		recordedFrom = recordedFromHour * 60;
		recordedTo = recordedToHour * 60;
		// Every open channel, live or in search, plays this one clip, where a real DVR sends each
		// camera's own picture.
		frames = splitAccessUnits(readClip());
		server = new ServerSocket(Integer.parseInt(setting("port", "2000")), 8, InetAddress.getByName("127.0.0.1"));
		serve(server, Client::new);
	}

	public int port() {
		return server.getLocalPort();
	}

	public synchronized byte[] relayStates() {
		return relays.clone();
	}

	/** Stops the DVR: the listening socket and every connection close. */
	public void stop() throws IOException {
		server.close();
		closeClients();
	}

	public static void main(String[] args) throws Exception {
		TriumHDvr dvr = new TriumHDvr(args);
		System.out.println("TriumH DVR stand-in listening on 127.0.0.1:" + dvr.port());
		Thread.currentThread().join();
	}

	private static byte[] readClip() throws IOException {
		try (InputStream in = TriumHDvr.class.getResourceAsStream("clip.h264")) {
			return in.readAllBytes();
		}
	}

	/** One payload per picture, each NAL unit behind a 4-byte start code; a keyframe holds SPS, PPS and IDR. */
	public static List<byte[]> splitAccessUnits(byte[] clip) {
		List<byte[]> units = new ArrayList<>();
		ByteBuffer current = null;
		int i = 0;
		while (i < clip.length) {
			int start = clip[i + 2] == 1 ? i + 3 : i + 4;
			int next = start;
			while (next + 3 <= clip.length && !(clip[next] == 0 && clip[next + 1] == 0 && (clip[next + 2] == 1
					|| (next + 4 <= clip.length && clip[next + 2] == 0 && clip[next + 3] == 1))))
				next++;
			if (next + 3 > clip.length)
				next = clip.length;
			int type = clip[start] & 0x1F;
			if (current == null || type == 7 || type == 1) {
				if (current != null)
					units.add(Arrays.copyOf(current.array(), current.position()));
				current = ByteBuffer.allocate(clip.length + 64);
			}
			current.putInt(1).put(clip, start, next - start);
			i = next;
		}
		units.add(Arrays.copyOf(current.array(), current.position()));
		return units;
	}

	private synchronized void setRelay(int n, int action) {
		if (n >= 0 && n < relays.length)
			relays[n] = (byte) action;
	}

	private static String ariaDecrypt(byte[] data) {
		if (data.length == 0 || data.length % 16 != 0)
			return null;
		ARIAEngine aria = new ARIAEngine();
		aria.init(false, new KeyParameter(new byte[16]));
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i += 16)
			aria.processBlock(data, i, out, i);
		int n = out.length;
		while (n > 0 && out[n - 1] == 0)
			n--;
		return new String(out, 0, n, StandardCharsets.ISO_8859_1);
	}

	/** One viewer connection: answers requests and streams the open channels. */
	class Client implements Runnable {
		final Socket socket;
		final OutputStream out;
		final Map<Integer, Integer> open = new LinkedHashMap<>();
		String userName = "";
		boolean counted = false;
		int searchCh = -1, searchMode = 0, searchFrame = 0;
		long fileStart, filePos;
		boolean waitNextFile = false;
		long startTime = System.currentTimeMillis();

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public void run() {
			Thread streamer = new Thread(this::streamLoop, "TriumHDvr stream");
			streamer.setDaemon(true);
			streamer.start();
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int id = in.readInt();
					in.readInt();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					if (id == RECORDINFO && body.length == 0) {
						body = new byte[8];
						in.readFully(body);
					}
					if (!handle(id, ByteBuffer.wrap(body)))
						break;
				}
			} catch (IOException e) {
				// the viewer went away
			} finally {
				close();
			}
		}

		private void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
			closed(socket);
			synchronized (open) {
				open.clear();
			}
			if (counted) {
				counted = false;
				removeViewer();
			}
		}

		void send(int id, int result, byte[] body) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(12 + body.length);
			b.putInt(id).putInt(result).putInt(body.length).put(body);
			synchronized (out) {
				out.write(b.array());
				out.flush();
			}
		}

		void sendText(String text) throws IOException {
			send(BYPASS | ANS, 1, text.getBytes(StandardCharsets.ISO_8859_1));
		}

		private String readString(ByteBuffer b) {
			byte[] s = new byte[b.getShort() & 0xFFFF];
			b.get(s);
			return new String(s, StandardCharsets.ISO_8859_1);
		}

		private String[] user() {
			return users.get(userName);
		}

		private int functions() {
			String[] u = user();
			if (u == null)
				return 0;
			return u.length > 2 ? Integer.parseInt(u[2]) : 6;
		}

		private int cameras() {
			String[] u = user();
			if (u == null)
				return 0;
			return u.length > 3 ? Integer.parseInt(u[3], 16) : 0xFFFF;
		}

		private int channelMask(boolean[] which) {
			int mask = 0;
			for (int i = 0; i < channels; i++)
				if (which == null || which[i])
					mask |= 1 << (31 - i);
			return mask;
		}

		boolean handle(int id, ByteBuffer b) throws IOException {
			switch (id) {
			case INFO: {
				byte[] chars = new byte[b.getShort() & 0xFFFF];
				b.get(chars);
				StringBuilder name = new StringBuilder();
				for (byte c : chars)
					name.append((char) ((c & 0xFF) >> 1));
				userName = name.toString();
				send(INFO | ANS, 1, infoBody());
				break;
			}
			case JPEG_LOGIN: {
				byte[] user = new byte[b.getShort() & 0xFFFF];
				b.get(user);
				byte[] pwd = new byte[b.getShort() & 0xFFFF];
				b.get(pwd);
				String[] entry = users.get(userName = new String(user, StandardCharsets.ISO_8859_1));
				if (entry != null)
					record("LOGIN IN PLAIN TEXT " + userName);
				else
					entry = users.get(userName = String.valueOf(ariaDecrypt(user)));
				String password = new String(pwd, StandardCharsets.ISO_8859_1);
				if (entry == null) {
					send(JPEG_LOGIN | ANS, ERR_USER, new byte[0]);
				} else if (!entry[1].equals(password) && !entry[1].equals(ariaDecrypt(pwd))) {
					send(JPEG_LOGIN | ANS, ERR_PASSWORD, new byte[0]);
				} else {
					ByteBuffer a = ByteBuffer.allocate(24);
					a.putInt(channelMask(null)).putInt(channelMask(ptz)).putInt(-1).putInt(channelMask(null));
					send(JPEG_LOGIN | ANS, 1, a.array());
				}
				break;
			}
			case BYPASS: {
				String text = new String(b.array(), StandardCharsets.ISO_8859_1).replace("\0", "");
				// These are fixed answers whatever the settings, where a real DVR reports its own
				// model and firmware.
				if (text.equals("DVR_INFO_VER"))
					sendText("DVR_INFO_VER = 1.0.1.85");
				else if (text.equals("DVR_INFO_REQUEST"))
					sendText("DVR_INFO_REQUEST = NDX-480");
				else if (text.equals("DUAL_STREAM_INFO"))
					sendText("DUAL_STREAM_INFO=1");
				else if (text.equals("CONNECTION_INCREASE")) {
					if (!counted && !addViewer()) {
						sendText("CONNECTION_INCREASE = FAIL\n");
						return false;
					}
					counted = true;
					sendText("CONNECTION_INCREASE = OK\n");
				}
				break;
			}
			case HWINFO:
				send(HWINFO | ANS, 1, new byte[] { 0, (byte) channels });
				break;
			case OSINFO:
				send(OSINFO | ANS, 1, new byte[] { 5, 0, 2, 2 });
				break;
			case PROTOVER:
				send(PROTOVER | ANS, 1, new byte[] { 2, 0, 3, 3 });
				break;
			case RELAYINFO: {
				byte[] states = relayStates();
				ByteBuffer a = ByteBuffer.allocate(1 + states.length);
				a.put((byte) states.length).put(states);
				send(RELAYINFO | ANS, 1, a.array());
				break;
			}
			case OPENSITE: {
				int ch = b.get(10);
				if (b.get(9) == 1) {
					openSearch(ch, b.getInt(11), b.getInt(15));
					break;
				}
				synchronized (open) {
					open.put(ch, 0);
				}
				send(OPENSITE | ANS, 1, new byte[0]);
				break;
			}
			case CLOSESITE:
				synchronized (open) {
					open.remove((int) b.get(0));
					if (b.get(0) == searchCh)
						searchCh = -1;
				}
				break;
			case RECORDINFO: {
				int mask = b.getInt(4);
				ByteBuffer a = ByteBuffer.allocate(1 + channels * 1441);
				a.put((byte) Integer.bitCount(mask));
				for (int ch = 0; ch < channels; ch++) {
					if ((mask & (1 << ch)) == 0)
						continue;
					a.put((byte) ch);
					for (int minute = 0; minute < 1440; minute++)
						a.put((byte) (minute >= recordedFrom && minute < recordedTo ? 1 : 0));
				}
				send(RECORDINFO | ANS, 1, Arrays.copyOf(a.array(), a.position()));
				break;
			}
			case FASTPLAY:
				synchronized (open) {
					filePos = b.getInt(1) & 0xFFFFFFFFL;
					searchMode = b.get(5) == 1 ? FAST_FORWARD : FAST_BACK;
				}
				record("FASTPLAY ch=" + b.get(0) + (b.get(5) == 1 ? " forward" : " back"));
				break;
			case NEXTVOD:
				synchronized (open) {
					fileStart += HOUR;
					filePos -= HOUR;
					waitNextFile = false;
					send(FRAME, 1, fileHeader());
				}
				break;
			case PTZCMD:
				// PTZ commands and presets are only logged here, and no camera moves as it would
				// on a real DVR.
				record("PTZ ch=" + b.get(0) + " cmd=" + b.get(1));
				break;
			case PTZPRESET:
				record("PRESET ch=" + b.get(0) + " preset=" + b.get(1));
				break;
			case RELAY:
				setRelay(b.get(0), b.get(1));
				record("RELAY " + b.get(0) + (b.get(1) == 1 ? " ON" : " OFF"));
				break;
			case DISCONNECT:
				return false;
			default:
				break;
			}
			return true;
		}

		/** Search mode: the hour file holding date yyyymmdd, time hhmmss, played from that time. */
		void openSearch(int ch, int date, int time) throws IOException {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.clear();
			c.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, 0, 0);
			send(OPENSITE | ANS, 1, new byte[0]);
			synchronized (open) {
				fileStart = c.getTimeInMillis();
				filePos = (time / 100 % 100) * 60000L + (time % 100) * 1000L;
				searchCh = ch;
				searchMode = NORMAL;
				searchFrame = 0;
				waitNextFile = false;
				send(FRAME, 1, fileHeader());
				if (!recorded(fileStart + filePos))
					endOfRecord();
			}
		}

		boolean recorded(long time) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTimeInMillis(time);
			int minute = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
			return minute >= recordedFrom && minute < recordedTo;
		}

		void endOfRecord() throws IOException {
			send(FRAME, END_OF_RECORD, new byte[0]);
			searchCh = -1;
		}

		/** An SSF file-properties header whose creation date is the start of the current file. */
		byte[] fileHeader() {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTimeInMillis(fileStart);
			ByteBuffer a = ByteBuffer.allocate(128);
			a.put((byte) searchCh).put((byte) 0);
			a.putInt(42, 0x0000F1FF);
			a.put(61, (byte) c.get(java.util.Calendar.YEAR)).put(62, (byte) (c.get(java.util.Calendar.YEAR) >> 8));
			a.put(63, (byte) (c.get(java.util.Calendar.MONTH) + 1)).put(64, (byte) c.get(java.util.Calendar.DAY_OF_MONTH));
			a.put(65, (byte) c.get(java.util.Calendar.HOUR_OF_DAY)).put(66, (byte) c.get(java.util.Calendar.MINUTE));
			return a.array();
		}

		/** The next recorded picture of the search channel: every picture, or keyframes one second apart. */
		void sendSearchFrame() throws IOException {
			if (searchCh < 0 || waitNextFile)
				return;
			int keyframes = frames.size() / 10;
			byte[] payload = searchMode == NORMAL ? frames.get(searchFrame) : frames.get((searchFrame / 10 % keyframes) * 10);
			send(FRAME, 1, frameBody(searchCh, payload, filePos));
			searchFrame = searchMode == NORMAL ? (searchFrame + 1) % frames.size() : searchFrame + 10;
			filePos += searchMode == NORMAL ? 100 : searchMode == FAST_FORWARD ? 1000 : -1000;
			if (!recorded(fileStart + filePos)) {
				endOfRecord();
			} else if (filePos >= HOUR) {
				waitNextFile = true;
				send(FRAME, END_OF_FILE, new byte[] { (byte) searchCh, 0 });
			} else if (filePos < 0) {
				fileStart -= HOUR;
				filePos += HOUR;
				send(FRAME, 1, fileHeader());
			}
		}

		byte[] infoBody() {
			ByteBuffer a = ByteBuffer.allocate(4096);
			a.position(17);
			a.put((byte) functions()).put((byte) 0).putShort((short) cameras());
			a.position(64);
			a.putShort((short) 0).put((byte) 0).putShort((short) 0);
			a.position(a.position() + 18);
			for (int i = 0; i < channels; i++) {
				byte[] title = names[i].getBytes(StandardCharsets.ISO_8859_1);
				a.putShort((short) title.length).put(title);
				a.put(new byte[] { 0, 0, 30, 0, 1, (byte) (ptz[i] ? 1 : 0), 0 });
				a.position(a.position() + 16);
			}
			return Arrays.copyOf(a.array(), a.position());
		}

		byte[] frameBody(int ch, byte[] payload, long timeStamp) {
			ByteBuffer a = ByteBuffer.allocate(13 + payload.length);
			a.put((byte) ch).put((byte) 1).putInt(9 + payload.length).put((byte) 0);
			a.putInt(Integer.reverseBytes((int) timeStamp)).put((byte) 0).put((byte) 0).put(payload);
			return a.array();
		}

		private void streamLoop() {
			while (!socket.isClosed()) {
				try {
					Thread.sleep(100);
					Map<Integer, Integer> now;
					synchronized (open) {
						now = new LinkedHashMap<>(open);
						for (Integer ch : open.keySet())
							open.put(ch, (open.get(ch) + 1) % frames.size());
					}
					for (Map.Entry<Integer, Integer> e : now.entrySet())
						send(FRAME, 1, frameBody(e.getKey(), frames.get(e.getValue()), System.currentTimeMillis() - startTime));
					synchronized (open) {
						sendSearchFrame();
					}
				} catch (IOException | InterruptedException e) {
					return;
				}
			}
		}
	}
}
