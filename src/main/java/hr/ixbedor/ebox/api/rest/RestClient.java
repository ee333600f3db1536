/*
 * Sends each call over a new HttpURLConnection to the one URL. open sets the method and Accept
 * header. post then writes the Gson JSON body in UTF-8, and read checks the status, parses the
 * answer and disconnects. Only the Gson instance is shared between calls.
 */
package hr.ixbedor.ebox.api.rest;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Sends JSON requests to one URL and reads the JSON answer with Gson. An answer whose HTTP status
 * is not 2xx fails with IOException.
 */
public final class RestClient {

    /**
     * One Gson serves every instance and call; Gson instances may be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private final URL url;

    private RestClient(URL url) {
        assert url != null;
        this.url = url;
    }

    /**
     * A null URL fails here with NullPointerException, because the private constructor only
     * asserts.
     */
    public static RestClient newRestClient(URL url) {
        Objects.requireNonNull(url, "url = null");
        return new RestClient(url);
    }

    public <T> T get(Class<T> responseType) throws IOException {
        Objects.requireNonNull(responseType, "responseType = null");
        return read(open("GET"), responseType);
    }

    public <T> T post(Object request, Class<T> responseType) throws IOException {
        Objects.requireNonNull(request, "request = null");
        Objects.requireNonNull(responseType, "responseType = null");
        final var connection = open("POST");
        // This must be set before getOutputStream, which otherwise throws ProtocolException.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream os = connection.getOutputStream()) {
            // The try closes the stream before read asks for the response code, so the whole body
            // has been written first.
            os.write(GSON.toJson(request).getBytes(StandardCharsets.UTF_8));
        }
        return read(connection, responseType);
    }

    private HttpURLConnection open(String method) throws IOException {
        final var connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private static <T> T read(HttpURLConnection connection, Class<T> responseType) throws IOException {
        try {
            final int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204/100 = 2 passes, while 301/100 = 3 and
            // 404/100 = 4 fail.
            if (status / 100 != 2)
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + ": " + connection.getURL());
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson gives null for an empty body rather than failing.
                return GSON.fromJson(reader, responseType);
            }
        } finally {
            // Runs on success and on failure alike, so no connection is left open.
            connection.disconnect();
        }
    }
}
