// Stand-in for net.hockeyapp.android.NativeCrashManager, the HockeyApp NDK sample class a game copies beside HockeySDK (it is not in the served HockeySDK 5.2.0): uploads the Breakpad minidumps left in HockeyApp's storage folder, each with a log, the user id and the contact, to HockeyApp's crash upload API, then deletes them.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

public class NativeCrashManager {
    private static final String TAG = "NativeCrashManager";

    public static void handleDumpFiles(Activity activity, String identifier, String userId, String contact) {
        File dir = Constants.getHockeyAppStorageDir(activity);
        String[] dumps = dir.list((folder, name) -> name.endsWith(".dmp"));
        if (dumps == null) {
            return;
        }
        for (String dump : dumps) {
            File log = createLogFile(dir);
            if (log != null) {
                uploadDumpAndLog(identifier, new File(dir, dump), log, userId, contact);
            }
        }
    }

    private static File createLogFile(File dir) {
        File log = new File(dir, UUID.randomUUID() + ".faketrace");
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("Package: " + Constants.APP_PACKAGE + "\n");
            writer.write("Version Code: " + Constants.APP_VERSION + "\n");
            writer.write("Version Name: " + Constants.APP_VERSION_NAME + "\n");
            writer.write("Android: " + Constants.ANDROID_VERSION + "\n");
            writer.write("Manufacturer: " + Constants.PHONE_MANUFACTURER + "\n");
            writer.write("Model: " + Constants.PHONE_MODEL + "\n");
            writer.write("Date: " + new Date() + "\n\nMinidumpContainer");
            return log;
        } catch (IOException e) {
            return null;
        }
    }

    private static void uploadDumpAndLog(String identifier, File dump, File log, String userId, String contact) {
        new Thread(() -> {
            String boundary = UUID.randomUUID().toString();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + "api/2/apps/" + identifier + "/crashes/upload").openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                    writeFilePart(out, boundary, "attachment0", dump);
                    writeFilePart(out, boundary, "log", log);
                    writeTextPart(out, boundary, "userID", userId);
                    writeTextPart(out, boundary, "contact", contact);
                    out.writeBytes("--" + boundary + "--\r\n");
                }
                Log.i(TAG, "Minidump upload answered " + connection.getResponseCode());
            } catch (IOException e) {
                Log.e(TAG, "Minidump upload failed: " + e);
            } finally {
                dump.delete();
                log.delete();
            }
        }).start();
    }

    private static void writeFilePart(DataOutputStream out, String boundary, String name, File file) throws IOException {
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n");
        out.write(Files.readAllBytes(file.toPath()));
        out.writeBytes("\r\n");
    }

    private static void writeTextPart(DataOutputStream out, String boundary, String name, String value) throws IOException {
        if (value == null) {
            return;
        }
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }
}
