package com.ads.adapter;

import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Task that fetches the content of a remote file
 */
public final class RemoteFileTask implements Callable<String> {

    // URL address
    private String url;

    /**
     * {@inheritDoc}
     */
    @Override
    public final String call() throws Exception {
        return fetchContent();
    }

    /**
     * Download remote file
     *
     * @param url URL address
     * @return Result of the task, or null if the task could not be submitted
     */
    public static Future<String> submit(final String url) {
        // Returns null when the check on Fyber.b() fails, so callers must null-check before
        // calling get().
        return Fyber.b().e() ? Fyber.b().a(new RemoteFileTask(url)) : null;
    }

    /**
     * Constructor
     *
     * @param url URL address for the file
     */
    private RemoteFileTask(final String url) {
        this.url = url;
    }

    /**
     * Method that gets the remote file
     *
     * @return The file content, or null on an I/O error
     */
    private String fetchContent() throws Exception {
        // Only an IOException is logged and turned into null. Any other exception leaves call and
        // surfaces from Future.get as an ExecutionException.
        try {
            return (String) com.fyber.utils.h.a(url).a().c();
        } catch (IOException e) {
            FyberLogger.a("RemoteFileOperation", e.getMessage(), e);
            return null;
        }
    }
}
