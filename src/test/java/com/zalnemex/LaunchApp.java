/*
 * Starts the app under Robolectric from system properties and prints what happened, which makes it
 * a command-line harness as well as the helper the other app tests use. launchIntent builds the
 * intent, launch fixes the device state and creates the activity, module looks up a registered
 * native module, and call invokes one of its @ReactMethod methods with string arguments and an
 * Answer as the Promise. The launch test then reports the root view, any started activity, the
 * promise outcome, the activity result and the output each printer backend recorded. Everything
 * goes through the single application instance, so module lookups see the activity most recently
 * launched.
 */
package com.zalnemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.ViewGroup;

import com.epson.epos2.printer.Printer;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import cieloprint.PrinterManager;
import reader.Reader;
import reader.ReaderManager;

/**
 * Starts the app as Android would, under Robolectric (the README's start command runs it).
 * -Doperation and -Ddata are the launching intent's extras; -Dshare=FILE launches it with
 * ACTION_SEND of that file instead; -DallFiles=true grants all-files access. -Dcall=Module.method
 * with -Dargs=a,b (an argument written @file is that file's text) then calls that method of the
 * running app's module as JavaScript would.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** The launching intent: ACTION_SEND of the shared file, or the given extras. */
    static Intent launchIntent(String operation, String data, String share) {
        // An explicit intent for MainActivity. The share and extras branches are independent, so a
        // shared file and extras can be combined on one intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (share != null) {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/x-pkcs12");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share)));
        }
        if (operation != null) {
            intent.putExtra("operation", operation);
        }
        if (data != null) {
            intent.putExtra("data", data);
        }
        return intent;
    }

    /** Sets up the device state the activity reads, then launches it. */
    static MainActivity launch(Intent intent, boolean allFiles) {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the environment an external storage directory for the activity to find.
        ShadowEnvironment.addExternalDir("sdcard");
        // All-files access is modelled by the MANAGE_EXTERNAL_STORAGE app op for this uid and
        // package, set to allowed or errored before the activity checks it.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                allFiles ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        // setup() takes the activity through its start-up lifecycle, so the React root view exists
        // when it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The module registered under that name in the running app. */
    static NativeModule module(String name) {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Returns null for an unknown name; callers cast the result to the concrete module class.
        return app.getReactNativeHost().getReactInstanceManager().getNativeModules().get(name);
    }

    /** What a module answered through its Promise. */
    static class Answer implements Promise {
        /**
         * Only the last value is kept; a module that both resolves and rejects leaves both fields
         * set.
         */
        Object resolved;
        String rejected;

        @Override
        public void resolve(Object value) {
            resolved = value;
        }

        @Override
        public void reject(String message) {
            rejected = message;
        }

        @Override
        public void reject(String message, Throwable throwable) {
            // The throwable's toString is appended in parentheses, which PrinterModuleTest matches
            // as "Erro ao realizar impressão (org.json.JSONException".
            rejected = message + " (" + throwable + ")";
        }
    }

    static ReactRootView rootView(MainActivity activity) {
        // The first child of the content view is expected to be the React root view the activity
        // set.
        return (ReactRootView) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    /** Calls a module's method as JavaScript would; a Promise parameter gets the given one. */
    static void call(NativeModule module, String methodName, List<String> args, Promise promise) throws Exception {
        // Takes the first public @ReactMethod with that name; with overloads the order getMethods
        // returns decides which one runs.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                List<Object> values = new ArrayList<>(args);
                // Only when the method has exactly one parameter more than the given arguments is
                // the promise appended. For example, getSharedFilePath with no args has one
                // parameter, so it receives the Answer. Arguments are always strings, so a method
                // with other parameter types fails inside invoke.
                if (method.getParameterCount() == values.size() + 1) {
                    values.add(promise);
                }
                method.invoke(module, values.toArray());
                return;
            }
        }
        // The message names the module and method as written in -Dcall.
        throw new NoSuchMethodException(module.getName() + "." + methodName);
    }

    @Test
    public void launch() throws Exception {
        // Sends Android log output to standard output so it appears in the run's console.
        ShadowLog.stream = System.out;
        // Missing properties are null, so a plain run launches with no extras; Boolean.getBoolean
        // is true only when allFiles is set to "true", ignoring case.
        MainActivity activity = launch(launchIntent(System.getProperty("operation"), System.getProperty("data"),
                System.getProperty("share")), Boolean.getBoolean("allFiles"));
        ReactRootView root = rootView(activity);
        System.out.println("started component: " + root.getJSModuleName() + " (Fabric: " + root.isFabric() + ")");
        System.out.println("initial props: " + root.getAppProperties());
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("activity started: " + (started == null ? "none" : started.getAction() + " " + started.getData()));

        String call = System.getProperty("call");
        if (call == null) {
            // Without -Dcall the run ends after the launch report.
            return;
        }
        List<String> args = new ArrayList<>();
        String argList = System.getProperty("args", "");
        // The limit -1 keeps trailing empty arguments ("a," gives "a" and ""), while an empty
        // -Dargs gives no arguments instead of one empty string.
        for (String arg : argList.isEmpty() ? new String[0] : argList.split(",", -1)) {
            // An argument such as @nfce.json is replaced by that file's content read as UTF-8.
            args.add(arg.startsWith("@") ? new String(Files.readAllBytes(Paths.get(arg.substring(1))), StandardCharsets.UTF_8) : arg);
        }
        // "PrinterModule.printNFCeK2" splits into the module and method names; a value without a
        // dot throws ArrayIndexOutOfBoundsException at target[1].
        String[] target = call.split("\\.");
        Answer answer = new Answer();
        call(module(target[0]), target[1], args, answer);
        // A rejection is reported in preference to a resolved value.
        System.out.println(answer.rejected != null ? "rejected: " + answer.rejected
                : answer.resolved != null ? "resolved: " + answer.resolved : "no answer");
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println("activity result: " + shadowOf(activity).getResultCode() + " "
                + (result == null ? null : result.getStringExtra("result")) + ", finished: " + activity.isFinishing());
        // Each backend is reported only if it holds output: the Epson printer the module kept, the
        // lines the Cielo manager recorded, and the bytes the K2 printer service received.
        if (PrinterModule.mPrinter != null) {
            Printer printer = PrinterModule.mPrinter;
            System.out.println("Epson job for " + printer.getTarget() + ": " + printer.getJob());
        }
        for (String line : PrinterManager.getPrinted()) {
            System.out.println("Cielo printed: " + line);
        }
        Reader reader = ReaderManager.getInstance().getReader();
        if (reader != null) {
            // ISO-8859-1 maps each byte to one character, so the bytes print as they were sent.
            System.out.println("K2 printer service got:\n" + new String(reader.getSentData(), StandardCharsets.ISO_8859_1));
        }
    }
}
