package MITI.mimb.driver.impl.remote;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A Specialized HTTP Utility class
 *
 */
public class HttpUtil {

    private static final HostnameVerifier LOCALHOST_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Accepts only the host name localhost, in any letter case.
            return "localhost".equalsIgnoreCase(hostname);
        }
    };

    private static final X509TrustManager TRUSTALL_MANAGER = new X509TrustManager() {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // do nothing
        }
    };

    /**
     * Opens connection with the URL with proper SSL certificate handling
     * @param url - URL End Point
     * @param useCertificates - To use or not SSL Certs
     * @return HttpUrlConnection starting connection with the rest endpoint
     * @throws IOException - Connection Issues Failures
     * @throws GeneralSecurityException - Authentication Failures
     */
    public static HttpURLConnection openConnection(URL url, boolean useCertificates) throws IOException, GeneralSecurityException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Plain http connections are returned as opened.
        if (connection instanceof HttpsURLConnection) {
            boolean isLocalhost = "localhost".equalsIgnoreCase(url.getHost());
            // The default socket factory is replaced when certificates are turned off or the host
            // is localhost.
            if (!useCertificates || isLocalhost) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { TRUSTALL_MANAGER }, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            // The hostname verifier is replaced only for localhost URLs.
            if (isLocalhost) {
                ((HttpsURLConnection) connection).setHostnameVerifier(LOCALHOST_VERIFIER);
            }
        }

        // Not yet connected; the caller can still set the method and headers.
        return connection;
    }
}
