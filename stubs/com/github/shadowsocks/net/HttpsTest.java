package com.github.shadowsocks.net;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the shadowsocks core's connection check: one HTTP request, off the main thread, to the
 * address in the system property connection.test.url.
 */
public class HttpsTest extends ViewModel {
    private static final String URL = System.getProperty("connection.test.url", "https://www.google.com/generate_204");

    public static abstract class Status {
        public static final class Success extends Status {
        }

        public static final class Error extends Status {
            private final String message;

            public Error(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    private final MutableLiveData<Status> status = new MutableLiveData<>();

    public LiveData<Status> getStatus() {
        return status;
    }

    /** Forgets the last result, so that observers added now wait for the next check. */
    public void invalidate() {
        status.setValue(null);
    }

    /**
     * No status is set while the request runs, unlike the real check, which first shows that it is
     * testing.
     */
    public void testConnection() {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                connection.disconnect();
                status.postValue(code / 100 == 2 ? new Status.Success() : new Status.Error("HTTP " + code));
            } catch (IOException e) {
                status.postValue(new Status.Error(e.getMessage()));
            }
        }).start();
    }
}
