/*
 * Runs the real MainApplication and MainActivity under Robolectric through the LaunchApp helpers,
 * then inspects what Android and React Native were given. It checks the registered native modules
 * and that the three Bluetooth modules share one BluetoothService, that launch extras become the
 * root view's initial props, that missing all-files access opens the settings screen, that
 * ActivityModule.close ends the activity with a result, and how SharedFileModule copies or rejects
 * a shared file. Each test launches its own activity, so module lookups see the state of the
 * latest launch.
 */
package com.zalnemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Reads the private field by reflection, so each module class must keep a field with exactly
     * the name bluetoothService.
     */
    private static Object bluetoothServiceOf(String moduleName) throws Exception {
        Object module = LaunchApp.module(moduleName);
        Field field = module.getClass().getDeclaredField("bluetoothService");
        field.setAccessible(true);
        return field.get(module);
    }

    @Test
    public void appStartRegistersEveryPackagesModules() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();

        // Native libraries must be loaded as part of application start, before any test code runs.
        assertTrue(SoLoader.isInitialized());
        assertEquals("index", manager.getJSMainModuleName());
        // The set must match exactly: adding or removing a module in any package fails this until
        // the list is updated.
        assertEquals(Set.of("RNBluetoothManagerModule", "RNBluetoothEscposPrinterModule", "RNBluetoothTscPrinterModule",
                "SharedFileModule", "ActivityModule", "PrinterModule"), manager.getNativeModules().keySet());
        Object service = bluetoothServiceOf("RNBluetoothManagerModule");
        // assertSame, not assertEquals: the modules must hold one shared instance, not equal
        // copies.
        assertSame(service, bluetoothServiceOf("RNBluetoothEscposPrinterModule"));
        assertSame(service, bluetoothServiceOf("RNBluetoothTscPrinterModule"));
    }

    @Test
    public void extrasBecomeTheLaunchOptions() {
        // Launches with operation and data extras and all-files access granted, so no settings
        // screen should open.
        MainActivity activity = LaunchApp.launch(LaunchApp.launchIntent("venda", "abc", null), true);

        ReactRootView root = LaunchApp.rootView(activity);
        // The activity starts the JavaScript component "componente" on the non-Fabric renderer.
        assertEquals("componente", root.getJSModuleName());
        assertFalse(root.isFabric());
        Bundle props = root.getAppProperties();
        assertEquals("venda", props.getString("operation"));
        assertEquals("abc", props.getString("data"));
        // The default true would come back if the key were absent, so this proves the activity
        // puts login=false into the props.
        assertFalse(props.getBoolean("login", true));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutExtrasAndAllFilesAccessThereAreNoPropsAndTheSettingsOpen() {
        // No extras and all-files access denied.
        MainActivity activity = LaunchApp.launch(LaunchApp.launchIntent(null, null, null), false);

        // With no extras the props are null, not an empty bundle.
        assertNull(LaunchApp.rootView(activity).getAppProperties());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings intent targets this app's own package URI, so the user lands on its
        // all-files access page.
        assertEquals("package:com.zalnemex", settings.getData().toString());
    }

    @Test
    public void closeFinishesTheActivityWithTheResult() {
        // close("pronto") must set RESULT_OK, put the text under "result" and finish the activity.
        MainActivity activity = LaunchApp.launch(LaunchApp.launchIntent(null, null, null), true);

        ((ActivityModule) LaunchApp.module("ActivityModule")).close("pronto");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("pronto", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedFileIsCopiedAndItsPathResolved() throws Exception {
        File shared = File.createTempFile("shared", ".pfx");
        // Arbitrary bytes; the test only checks that the copy matches them.
        byte[] content = {0x30, (byte) 0x82, 0x01, 0x00, 0x7f};
        Files.write(shared.toPath(), content);
        // Passing a path makes the launch intent an ACTION_SEND with the file as EXTRA_STREAM.
        LaunchApp.launch(LaunchApp.launchIntent(null, null, shared.getPath()), true);
        LaunchApp.Answer answer = new LaunchApp.Answer();

        ((SharedFileModule) LaunchApp.module("SharedFileModule")).getSharedFilePath(answer);

        // The copy lands in the app's files directory under a fixed name, and its absolute path is
        // what the promise resolves with.
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "certificado-componente.pfx");
        assertEquals(copy.getAbsolutePath(), answer.resolved);
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void sharedFileIsRejectedWithoutAnActivityActionSendOrStream() {
        // The module is fetched before any launch, so the first call runs with no activity at all.
        SharedFileModule module = (SharedFileModule) LaunchApp.module("SharedFileModule");
        LaunchApp.Answer beforeLaunch = new LaunchApp.Answer();
        module.getSharedFilePath(beforeLaunch);
        assertEquals("No shared intent found", beforeLaunch.rejected);

        // An activity started without ACTION_SEND gets the same rejection as no activity.
        LaunchApp.launch(LaunchApp.launchIntent(null, null, null), true);
        LaunchApp.Answer answer = new LaunchApp.Answer();
        module.getSharedFilePath(answer);
        assertEquals("No shared intent found", answer.rejected);
        assertNull(answer.resolved);

        // ACTION_SEND with only text and no stream is told apart from the missing-intent case by
        // its own message.
        Intent text = LaunchApp.launchIntent(null, null, null).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "texto");
        LaunchApp.launch(text, true);
        LaunchApp.Answer textAnswer = new LaunchApp.Answer();
        module.getSharedFilePath(textAnswer);
        assertEquals("No shared file found", textAnswer.rejected);
    }
}
