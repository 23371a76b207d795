// TLS-terminating proxy in front of the API server replacement, as a test proxy would be: a loopback
// listener for the JVM's https.proxyHost/https.proxyPort that takes "CONNECT host:443", answers 200,
// speaks TLS as the app's https hosts with a self-signed certificate that the JDK's keytool
// makes at start (one key store per JVM, also the tests' trust store), and pipes the decrypted bytes
// to the ApiServer's own port.
package apiserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class TlsTunnel {
	public static final String PASSWORD = "changeit";
	/** 证书与私钥（PKCS12） */
	public final File keyStore = new File(System.getProperty("java.io.tmpdir"),
			"apiserver-" + ProcessHandle.current().pid() + ".p12");
	/** 以该证书为服务端的 SSLContext */
	private final SSLContext context;
	private final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

	private interface Io {
		void run() throws Exception;
	}

	TlsTunnel(int target) throws IOException {
		try {
			if (!keyStore.exists()) {
				keyStore.deleteOnExit();
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-keyalg", "RSA", "-validity", "2", "-alias", "api", "-dname", "CN=service.example",
						"-ext", "SAN=dns:service.example,dns:aps.example,dns:api.example,dns:api.server.example,"
								+ "dns:api.service.example,dns:aps.service.example,dns:aps.welvitra.example,"
								+ "dns:register.example,dns:server.example", "-storetype", "PKCS12",
						"-keystore", keyStore.getPath(), "-storepass", PASSWORD).inheritIO().start();
				if (p.waitFor() != 0) throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				ks.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
		daemon(() -> {
			while (true) {
				Socket s = listener.accept();
				daemon(() -> tunnel(s, target));
			}
		});
	}

	public int port() {
		return listener.getLocalPort();
	}

	private static void daemon(Io r) {
		Thread t = new Thread(() -> {
			try {
				r.run();
			} catch (Exception e) {
				// 连接或监听已关闭
			}
		}, "TlsTunnel");
		t.setDaemon(true);
		t.start();
	}

	/** CONNECT 请求头读到空行为止，答 200，再以服务端身份握手，双向转发到 ApiServer */
	private void tunnel(Socket raw, int target) throws Exception {
		InputStream in = raw.getInputStream();
		StringBuilder head = new StringBuilder();
		for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;) head.append((char) c);
		raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(raw, "127.0.0.1", raw.getPort(), true);
		ssl.setUseClientMode(false);
		Socket back = new Socket("127.0.0.1", target);
		daemon(() -> {
			try {
				ssl.getInputStream().transferTo(back.getOutputStream());
			} finally {
				back.shutdownOutput();
			}
		});
		try {
			back.getInputStream().transferTo(ssl.getOutputStream());
		} finally {
			ssl.close();
			back.close();
		}
	}
}
