/*
 * These tests check that the VersionInfo component joins two sources into one space-separated
 * string of name/version pairs: the library-version components given to the runtime, and the
 * libraries held in VersionInfoStore, which come last. Each runtime is built with a Context
 * component and VersionInfoImpl's component added, so context-based components can be resolved.
 * The tests also check that an empty runtime gives "" and that a null library name or version
 * fails with a NullPointerException naming the field. The store is a shared singleton, so it is
 * cleared after every test.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests run under Robolectric so that RuntimeEnvironment.getApplication() supplies a real
 * Context with an ApplicationInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {

    static ComponentRuntime runtime(Component<?>... components) {
        // The array is copied two slots longer than the caller's components, and those slots take
        // the Context and VersionInfo components. Calling runtime() with no arguments therefore
        // builds a runtime with just those two.
        Component<?>[] all = Arrays.copyOf(components, components.length + 2);
        all[components.length] = Component.of((Context) RuntimeEnvironment.getApplication(), Context.class);
        all[components.length + 1] = VersionInfoImpl.component();
        // The executor Runnable::run runs any task on the calling thread, and no registrars are
        // passed.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), all);
    }

    static Set<String> pairs(String version) {
        return new HashSet<>(Arrays.asList(version.split(" ")));
    }

    @After
    public void clearStore() {
        // VersionInfoStore.getInstance() returns a shared instance, so libraries added in one test
        // would otherwise appear in the next test's version string.
        VersionInfoStore.getInstance().libraries.clear();
    }

    @Test
    public void versionJoinsRegisteredContextAndStoredLibraries() {
        ComponentRuntime runtime = runtime(
                LibraryVersionComponents.create("fire-core", "16.0.0"),
                LibraryVersionComponents.create("kotlin", KotlinVersionProvider.getKotlinVersion()),
                LibraryVersionComponents.contextComponent("android-target", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion)));
        // This entry is put straight into the store, not registered as a component, so it
        // exercises the second source.
        VersionInfoStore.getInstance().libraries.add(LibraryVersion.create("fire-iid", "17.1.0"));

        String version = runtime.get(VersionInfo.class).getVersion();
        // The expected android-target/30 is the targetSdkVersion of Robolectric's application,
        // read by the context component's function. kotlin/1.9.24 is the version that
        // KotlinVersionProvider reports on this classpath.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/16.0.0", "kotlin/1.9.24", "android-target/30", "fire-iid/17.1.0")), pairs(version));
        // Stored libraries follow every component pair, so the string ends with the one stored
        // entry after a space.
        assertTrue(version.endsWith(" fire-iid/17.1.0"));
    }

    @Test
    public void emptyStoreAddsNoSpaceAndNullNamesOrVersionsAreRefused() {
        // A single pair gives exactly "a/1", with no leading or trailing space.
        assertEquals("a/1", runtime(LibraryVersionComponents.create("a", "1")).get(VersionInfo.class).getVersion());
        assertEquals("", runtime().get(VersionInfo.class).getVersion());
        // Each case makes one of the two arguments null, the name first and then the version.
        for (String[] bad : new String[][] {{null, "1"}, {"a", null}}) {
            try {
                LibraryVersionComponents.create(bad[0], bad[1]);
                fail();
            } catch (NullPointerException expected) {
                // The message prefix tells the two cases apart: "Null libraryName" for a missing
                // name and "Null version" for a missing version.
                assertTrue(expected.getMessage().startsWith(bad[0] == null ? "Null libraryName" : "Null version"));
            }
        }
        try {
            // A context function that returns null is only called when the runtime builds the
            // component. The failure must therefore come from building the runtime or fetching
            // VersionInfo, not from contextComponent itself.
            runtime(LibraryVersionComponents.contextComponent("none", c -> null)).get(VersionInfo.class);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Null version", expected.getMessage());
        }
    }
}
