/*
 * Stand-in for the Wi-Fi camera, a device that can't be had here. It plays the camera's part of
 * the protocol over TCP on 127.0.0.1:
 *  - port 40003: after the app's 12-byte request (95, 111, ...) it streams H.264 Annex B (4-byte
 *    start codes), encoded with jcodec's H264Encoder from the picture it is given: about 25
 *    frames a second, SPS and PPS before each IDR, an IDR once a second, until the app closes
 *    the connection;
 *  - port 40004 (the app listens): a 10-byte command, byte 6 oil, byte 7 moisture, byte 8 the
 *    command;
 *  - port 40013 (the app listens): a picture file in packets of a 38-byte header and 8192 data
 *    bytes, as stubs/native/lib.c describes.
 */
package camera;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WifiCamera {

	public static final String HOST = "127.0.0.1";
	private static final int FRAMES_PER_SECOND = 25;

	private final List<byte[]> gop = new ArrayList<byte[]>();
	private ServerSocket server;

	/** argb holds width x height pixels, row by row. */
	public WifiCamera(int width, int height, int[] argb) {
		byte[] rgb = new byte[width * height * 3];
		for (int i = 0; i < argb.length; i++) {
			rgb[3 * i] = (byte) (((argb[i] >> 16) & 0xff) - 128);
			rgb[3 * i + 1] = (byte) (((argb[i] >> 8) & 0xff) - 128);
			rgb[3 * i + 2] = (byte) ((argb[i] & 0xff) - 128);
		}
		Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
		ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J)
				.transform(Picture.createPicture(width, height, new byte[][] { rgb }, ColorSpace.RGB), yuv);
		H264Encoder encoder = H264Encoder.createH264Encoder();
		encoder.setKeyInterval(FRAMES_PER_SECOND);
		// one second of frames, IDR first; streaming repeats it
		for (int i = 0; i < FRAMES_PER_SECOND; i++) {
			ByteBuffer out = encoder.encodeFrame(yuv, ByteBuffer.allocate(encoder.estimateBufferSize(yuv))).getData();
			byte[] frame = new byte[out.remaining()];
			out.get(frame);
			gop.add(frame);
		}
	}

	/** Serves the stream on 127.0.0.1:40003, one connection at a time. */
	public void start() throws IOException {
		server = new ServerSocket(40003, 1, InetAddress.getByName(HOST));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try (Socket app = server.accept()) {
						stream(app);
					} catch (IOException e) {
						// the app closed the connection, or stop() the server
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void stream(Socket app) throws IOException {
		InputStream in = app.getInputStream();
		byte[] request = new byte[12];
		for (int n = 0; n < 12; ) {
			int r = in.read(request, n, 12 - n);
			if (r < 0) {
				return;
			}
			n += r;
		}
		if (request[0] != 95 || request[1] != 111) {
			return;
		}
		OutputStream out = app.getOutputStream();
		while (!server.isClosed()) {
			for (byte[] frame : gop) {
				out.write(frame);
				out.flush();
				try {
					Thread.sleep(1000 / FRAMES_PER_SECOND);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void stop() throws IOException {
		server.close();
	}

	/** Sends a command to the app's port 40004. */
	public static void command(int oil, int moisture, int command) throws IOException {
		byte[] buf = new byte[10];
		buf[6] = (byte) oil;
		buf[7] = (byte) moisture;
		buf[8] = (byte) command;
		try (Socket app = new Socket(HOST, 40004)) {
			app.getOutputStream().write(buf);
		}
	}

	/** Pushes a picture file named name ("/yyyyMMddHHmmss.jpg") to the app's port 40013. */
	public static void push(String name, byte[] data) throws IOException {
		try (Socket app = new Socket(HOST, 40013)) {
			OutputStream out = app.getOutputStream();
			int off = 0;
			int n;
			do {
				n = Math.min(8192, data.length - off);
				byte[] packet = new byte[38 + 8192];
				byte[] field = ("JPG:" + name).getBytes("US-ASCII");
				System.arraycopy(field, 0, packet, 0, Math.min(field.length, 24));
				packet[24] = (byte) n;
				packet[25] = (byte) (n >> 8);
				System.arraycopy(data, off, packet, 38, n);
				out.write(packet);
				off += n;
			} while (n == 8192);
			out.flush();
			// the app reads to the last packet before it closes its side
			app.getInputStream().read();
		}
	}
}
