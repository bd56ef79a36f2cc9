package com.nornerio.jobsafety;

import com.facebook.soloader.SoLoader;
import com.nornerio.jobsafety.base.BaseApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * The manifest's BaseApplication as the host runs it: Robolectric gives the app no native library
 * folder, so Fresco's SoLoader is put in its test mode first; and an HttpURLConnection sends its
 * address as Android's does.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        sendAddressesAsAndroidDoes();
        super.onCreate();
    }

    /**
     * Android's HttpURLConnection (OkHttp inside) sends non-ASCII characters of an address
     * percent-encoded as UTF-8; the JVM's writes their raw bytes, which a server refuses (HTTP 400).
     * So, once per JVM, http and https addresses are opened through the JVM's own handler (that of
     * a URL made before the factory is set) with those characters encoded.
     */
    private static void sendAddressesAsAndroidDoes() {
        try {
            URL http = new URL("http://localhost"), https = new URL("https://localhost");
            URL.setURLStreamHandlerFactory(protocol -> {
                URL jvm = "http".equals(protocol) ? http : "https".equals(protocol) ? https : null;
                return jvm == null ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL(jvm, encoded(u.toString())).openConnection();
                    }

                    @Override
                    protected int getDefaultPort() {
                        return jvm.getDefaultPort();
                    }
                };
            });
        } catch (Error | MalformedURLException alreadySet) {
            // an earlier Robolectric sandbox of this JVM set it (the two addresses are well formed)
        }
    }

    static String encoded(String address) {
        StringBuilder out = new StringBuilder();
        for (byte b : address.getBytes(StandardCharsets.UTF_8)) {
            out.append(b >= 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }
}
