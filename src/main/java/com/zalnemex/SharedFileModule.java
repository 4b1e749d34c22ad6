/*
 * Lets JavaScript pick up a file that another app shared into this one with ACTION_SEND.
 * getSharedFilePath reads the EXTRA_STREAM content through the content resolver, stores it in
 * internal storage and settles a promise. The helpers first read the whole stream into memory and
 * then write it out in one call, and each closes its streams in finally so they are released when
 * an IOException occurs. A failure to open, read or write rejects the promise with the exception
 * message.
 */
package com.zalnemex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SharedFileModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "SharedFileModule";

    public SharedFileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Copies the EXTRA_STREAM content into the app files dir as certificado-componente.pfx,
     * replacing any earlier copy, then resolves with its absolute path. Rejects when no activity is
     * attached, when its intent is not ACTION_SEND and when it carries no EXTRA_STREAM.
     */
    @ReactMethod
    public void getSharedFilePath(Promise promise) {
        //pegar conteudo do arquivo compartilhado e salvar no armazenamento interno do app em certificado-componente.pfx
        Activity activity = getReactApplicationContext().getCurrentActivity();
        // A null activity makes the intent null, so the check below rejects the promise instead of
        // throwing.
        Intent intent = activity != null ? activity.getIntent() : null;
        // Only ACTION_SEND is accepted. Any other action, or no action, gets "No shared intent
        // found".
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            ContentResolver contentResolver = getReactApplicationContext().getContentResolver();
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                try {
                    // openInputStream throws FileNotFoundException when the provider cannot open
                    // the URI, and this is handled in the first catch.
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    byte[] bytes = inputStreamToByteArray(inputStream);
                    File dir = getReactApplicationContext().getFilesDir();
                    File file = new File(dir, "certificado-componente.pfx");
                    writeBytesToFile(bytes, file);
                    promise.resolve(file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Log.d("NFCeCertificado", "getSharedFilePath - erro: " + e.getMessage());
                    promise.reject(e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d("NFCeCertificado", "getSharedFilePath - erro io : " + e.getMessage());
                    promise.reject(e.getMessage());
                    e.printStackTrace();
                }
            } else {
                promise.reject("No shared file found");
            }
        } else {
            promise.reject("No shared intent found");
        }
    }

    /**
     * Reads up to 4096 bytes per call until read returns -1. For example, a 10,000-byte stream
     * read in full chunks takes 4096, 4096 and 1808 bytes.
     */
    private byte[] inputStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int bufferSize = 4096;
        byte[] data = new byte[bufferSize];
        int bytesRead;
        try {
            while ((bytesRead = is.read(data)) != -1) {
                buffer.write(data, 0, bytesRead);
            }
        } finally {
            is.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray after the finally
            // block still returns the data.
            buffer.close();
        }
        return buffer.toByteArray();
    }

    /**
     * FileOutputStream truncates an existing file before writing. The null check covers the case
     * where the constructor failed and no stream was opened.
     */
    private void writeBytesToFile(byte[] bytes, File file) throws IOException {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
